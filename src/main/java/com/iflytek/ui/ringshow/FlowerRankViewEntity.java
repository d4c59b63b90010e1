/*
 * Runs the daily flower ranking list: createView inflates a pull-to-refresh list and posts a cache
 * task, pulling down calls loadRanking, and pulling up sends a page request carrying the last
 * result. Responses come back through onVolleyResponse, which separates first loads from page
 * loads by request code and hands them to handleLoadResult or handleLoadMoreResult. rankResult is
 * the shared state read by the adapter and the click handlers; each successful non-empty first
 * load replaces it and saves it through CacheForEverHelper. A lazily inflated empty view replaces
 * the list while no data has been shown.
 */
package com.iflytek.ui.ringshow;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ringshow.request.RingShowRankingRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.RequestStat;
import com.iflytek.stat.NewStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;
import com.iflytek.utility.DensityUtil;

/**
 * 每日鲜花榜视图实体
 */
public final class FlowerRankViewEntity extends BaseBLIViewEntity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2,
        VolleyResponseListener,
        OnRingShowItemClickListener
{
    /**
     * 鲜花排行列表
     */
    private PullToRefreshListView listView;
    /**
     * 适配器
     */
    private RingShowRankAdapter adapter;
    /**
     * 铃声秀列表结果
     */
    private Q_RingShow_Ranking_Result rankResult;
    /**
     * 待处理结果
     */
    Q_RingShow_Ranking_Result pendingResult;
    /**
     * 空布局ViewStub
     */
    private ViewStub emptyViewStub;
    /**
     * 空布局
     */
    private View emptyView;
    /**
     * 空布局文本
     */
    private TextView emptyText;
    /**
     * 缓存任务
     */
    private Runnable refreshRunnable = new FlowerRankCacheTask(this);
    /**
     * 当前选择的RingShowItem
     */
    private RingShowItem selectedItem;

    /**
     * mLoc becomes the caller's location with this screen's name appended, e.g. "home" gives
     * "home|每日鲜花榜"; a null tag_loc yields "null|每日鲜花榜" through string concatenation.
     */
    public FlowerRankViewEntity(Context context, Application app, AnimationActivity activity, String mLoc)
    {
        super(context, app, activity);
        this.mLoc = mLoc + "|" + "每日鲜花榜";
        this.mLocName = "每日鲜花榜";
        this.mLocType = NewStat.LOCTYPE_RINGSHOWDAYRANK;
    }
    @Override
    protected String formatAudioCacheFileName(Object obj)
    {
        return null;
    }
    @Override
    protected PlayableItem createPlayableItem(Object plyItemSrc, String dir)
    {
        return null;
    }
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playingItem, PlayableItem item, int position,
            int itemPosition)
    {
        return false;
    }
    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        switch (msg.what)
        {
        // Message 1 first applies pendingResult, if one is stored, through the same path as a
        // server response, so stored rows can be on screen while the refresh started below loads
        // fresh ones.
        case 1:
            // 处理待处理结果
            if (null != pendingResult)
            {
                handleLoadResult(pendingResult, null);
            }
            // 触发刷新操作
            listView.setRefreshing(true);
            break;
        default:
            break;
        }
    }
    @Override
    protected View createView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_ptr_listview, null);

        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_listview);
        // The header's default height is 50dp converted to pixels for the activity's density, e.g.
        // 100 px at density 2.0.
        listView.setHeaderDefaultSize(DensityUtil.dip2px(50.0F, mActivity));
        listView.setOnRefreshListener(this);

        emptyViewStub = (ViewStub) view.findViewById(R.id.empty_stub);
        // 执行缓存任务
        CacheForEverHelper.postTask(refreshRunnable);

        return view;
    }
    @Override
    public CharSequence getTitle()
    {
        return MyApplication.getInstance().getString(R.string.flower_rank_title);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // 加载最新数据
        loadRanking();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // With no first page there is nothing for a page request to continue from, so the pull
        // ends without sending one.
        if (null == rankResult)
        {
            listView.j();
            return;
        }

        RingShowRankingRequest protocol = new RingShowRankingRequest("5", null);
        // Negating the request code marks this as a page load, so its response lands in the -275
        // case of onVolleyResponse rather than the first-load case.
        protocol.setRequestCode(-protocol.getRequestCode());
        protocol.setLastResult(rankResult);
        RequestSender.create(protocol, this).start();

        // Both request paths arm a 30000 ms (30 s) timer under the request's code;
        // onVolleyResponse stops it, and onTimeout cancels the request if it fires first.
        startTimer(protocol.getRequestCode(), 30000);

        analyseUserOptStat(mLoc, "", "", "20", 0, null);
    }
    /**
     * 最新的鲜花排行版
     */
    private void loadRanking()
    {
        RingShowRankingRequest protocol = new RingShowRankingRequest("5", null);
        RequestSender.create(protocol, this).start();

        startTimer(protocol.getRequestCode(), 30000);
    }
    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean isCache, RequestStat stat)
    {
        // The timer is stopped before anything else so that a response arriving late in the window
        // does not also trigger onTimeout.
        stopTimer(requestCode);
        switch (requestCode)
        {
        case 275:
            listView.j();
            // A cached response is handled like a missing one: handleLoadResult(null) only shows
            // the empty state when nothing is loaded yet, so cache hits never replace the list
            // here.
            if (result == null || isCache)
            {
                handleLoadResult(null, stat);
            }
            else
            {
                handleLoadResult(result, stat);
            }
            break;
        // Page loads follow the same rule, but a null result there only produces a network toast.
        case -275:
            listView.j();
            if (result == null || isCache)
            {
                handleLoadMoreResult(null, stat);
            }
            else
            {
                handleLoadMoreResult(result, stat);
            }
            break;
        default:
            break;
        }
    }
    @Override
    public void onTimeout(WaitDialog dialog, int requestId)
    {
        // The request is cancelled by the same id the timer was armed with, then a toast reports
        // the timeout.
        RequestManager.INSTANCE.cancelRequest(requestId);
        listView.j();
        toast(R.string.toast_wait_dialog_timeout);
    }
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Only a WaitDialog carries a request id, so other dialogs are dismissed without touching
        // any request.
        if (dialog instanceof WaitDialog)
        {
            RequestManager.INSTANCE.cancelRequest(((WaitDialog) dialog).requestId);
        }
    }
    @Override
    public void notifySetColorRingAdapter()
    {
    }
    /**
     * 处理加载结果
     * 
     * @param result 结果实体
     * @param stat 统计
     */
    private void handleLoadResult(BaseResult result, RequestStat stat)
    {
        // A null result means a failure or a cache hit; rows already on screen are kept, and the
        // empty state appears only when nothing was ever loaded.
        if (result == null)
        {
            // 之前没数据
            if (null == rankResult)
            {
                showEmptyState(true);
            }
        }
        else if (result.requestSuccess())
        {
            Q_RingShow_Ranking_Result res = (Q_RingShow_Ranking_Result) result;
            // 服务器无数据
            if (res.isEmpty())
            {
                // 之前没数据
                if (null == rankResult)
                {
                    // This empty view gets no click listener, so tapping it does not retry, unlike
                    // the failure state from showEmptyState, which reloads on tap.
                    ensureEmptyView();
                    emptyView.setOnClickListener(null);
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyText.setText("啊哦~鲜花榜还没出炉~");
                }
            }
            // 服务器返回了数据
            else
            {
                // Clearing pendingResult stops a later message 1 from reapplying older data over
                // this fresh result.
                rankResult = res;
                pendingResult = null;
                // 实例化adapter，更新UI
                if (listView != null)
                {
                    // A first load builds a new adapter over the new list and drops any earlier
                    // pages; page loads keep this adapter instead.
                    adapter = new RingShowRankAdapter(rankResult.mRingShowList, this);
                    listView.setAdapter(adapter);
                    // 设置能否继续加载
                    if (rankResult != null && rankResult.hasMore())
                    {
                        listView.setMode(Mode.BOTH);
                    }
                    else
                    {
                        listView.setMode(Mode.PULL_FROM_START);
                    }
                    // 缓存数据
                    Q_RingShow_Ranking_Result cResult = rankResult;
                    if (cResult != null)
                    {
                        // Only successful non-empty results reach the cache, so an empty or failed
                        // response never overwrites saved data.
                        CacheForEverHelper.save("key_flower_rank", 
                                cResult,
                                1);
                    }
                }
                // 统计上报
                analyseServerStat(mLoc, "", "", "19", "1", "成功", res.size() + "", stat, 0, null);
            }
        }
        else
        {
            // 之前没数据
            if (null == rankResult)
            {
                // A failed response keeps any list already shown; only a screen with no data
                // switches to the empty state that retries on tap, and the server's description
                // and code are reported.
                showEmptyState(true);
            }
            // 统计上报
            analyseServerStat(mLoc,
                    "",
                    "",
                    "19",
                    "0",
                    result.getReturnDesc(),
                    result.getReturnCode(),
                    stat,
                    0,
                    null);
        }
    }
    /**
     * 处理刷新更多结果
     * 
     * @param result
     * @param stat
     */
    private void handleLoadMoreResult(BaseResult result, RequestStat stat)
    {
        if (result == null)
        {
            toast(R.string.network_exception_later);
        }
        else if (result.requestSuccess())
        {
            Q_RingShow_Ranking_Result res = (Q_RingShow_Ranking_Result) result;
            // The adapter still wraps rankResult.mRingShowList, so after the merge it is refreshed
            // in place rather than rebuilt as a first load does.
            rankResult.merge(res);
            adapter.notifyDataSetChanged();
            // The mode is recomputed from the merged result, so pull-up turns off once the last
            // page has arrived.
            if (rankResult != null && rankResult.hasMore())
            {
                listView.setMode(Mode.BOTH);
            }
            else
            {
                listView.setMode(Mode.PULL_FROM_START);
            }
            // 统计上报
            analyseServerStat(mLoc, "", "", "20", "1", "成功", res.size() + "", stat, 0, null);
        }
        else
        {
            // A failed page load leaves the list unchanged and shows the server's own description.
            toast(result.getReturnDesc());
            // 统计上报
            analyseServerStat(mLoc,
                    "",
                    "",
                    "20",
                    "0",
                    result.getReturnDesc(),
                    result.getReturnCode(),
                    stat,
                    0,
                    null);
        }
    }
    /**
     * 确保空布局存在
     */
    private void ensureEmptyView()
    {
        // A ViewStub can be inflated only once, so the stub reference is dropped afterwards and
        // later calls reuse emptyView and emptyText.
        if (emptyViewStub != null && emptyView == null)
        {
            emptyView = emptyViewStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
            emptyViewStub = null;
        }
    }
    /**
     * 显示或隐藏空状态
     * 
     * @param empty 是否显示空状态
     */
    private void showEmptyState(boolean empty)
    {
        if (empty)
        {
            ensureEmptyView();
            // With this entity as the click listener, a tap on the empty view reaches onClick,
            // which hides it and restarts the refresh.
            emptyView.setOnClickListener(this);
            listView.setVisibility(View.GONE);
            emptyText.setText(R.string.toast_ringshow_empty);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            if (null != emptyView)
            {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onClick(View v)
    {
        if (null != emptyView && v == emptyView)
        {
            // 隐藏空状态
            showEmptyState(false);
            // 触发刷新操作
            listView.setRefreshing(true);
        }
    }
    @Override
    public void onUserClick(int position)
    {
        // 打开用户个人主页
        RingShowItem item = rankResult.mRingShowList.get(position);
        // A ranking row only supplies id, avatar and nickname, so the account and account type
        // stay null.
        AccountInfo bindinfo = new AccountInfo();
        bindinfo.mId = item.userId;
        bindinfo.mAccount = null;
        bindinfo.mAccType = null;
        bindinfo.mHeadPicUrl = item.userPic;
        bindinfo.mNickName = item.userName;
        Intent intent = new Intent(mContext, UserMainPageActivity.class);
        intent.putExtra("bindinfo", bindinfo);
        intent.putExtra("isme", false);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        // 统计
        analyseUserOptStat(mLoc, item.userId, NewStat.OBJTYPE_USER, "1", position, buildShowExt(item));
    }
    /**
     * 构造一个带铃声秀信息的Ext元素
     * 
     * @param item ringshowItem
     * @return Ext 小扩展元素
     */
    private RingShowExt buildShowExt(RingShowItem item)
    {
        RingShowExt ext = new RingShowExt();
        ext.id = item.id;
        ext.wkNo = item.wkNo;
        ext.wkName = item.wkName;
        ext.rsName = item.rsName;
        ext.showerid = item.userId;
        ext.showername = item.userName;
        ext.showersex = item.userSex;
        return ext;
    }
    @Override
    public void onRingShowClick(int position)
    {
        // 打开铃声秀详情
        Intent intent = new Intent(mActivity, RingshowDetailActivity.class);
        // The tapped row is kept so onActivityResult can remove that same object if the detail
        // screen reports a delete.
        selectedItem = rankResult.mRingShowList.get(position);
        intent.putExtra("ringshow_id", selectedItem.id);
        intent.putExtra("fromtype", "4");
        intent.putExtra("tag_loc", mLoc);
        // Request code 11 is the one onActivityResult checks for.
        mActivity.startActivityForResult(intent, 11, R.anim.push_left_in, R.anim.push_right_out);
        //上报统计
        analyseUserOptStat(mLoc, selectedItem.id, NewStat.OBJTYPE_RINGSHOW, "1", position, buildShowExt(selectedItem));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case 11:
            if (null == selectedItem || null == data)
            {
                break;
            }
            // 删除了某个铃声秀
            if (data.getBooleanExtra("ringshow_delete_result_ok", false)
                    && null != rankResult
                    && !rankResult.isEmpty())
            {
                // 删除该项
                rankResult.mRingShowList.remove(selectedItem);
                if (null != adapter)
                {
                    adapter.notifyDataSetChanged();
                }
                // 列表已空，触发刷新操作
                if (rankResult.isEmpty())
                {
                    // After the last row is removed, rankResult is cleared before reloading, so
                    // the next response is handled as a first load and an empty server answer
                    // shows the empty view.
                    rankResult = null;
                    loadRanking();
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 带铃声秀信息的Ext对象
     */
    class RingShowExt extends Ext
    {
        /**铃声秀ID*/
        public String id;
        public String wkNo;
        public String wkName;
        /**铃声秀名称*/
        public String rsName;
        /**铃声秀发布者*/
        public String showerid;
        public String showername;
        public String showersex;
    }
}
