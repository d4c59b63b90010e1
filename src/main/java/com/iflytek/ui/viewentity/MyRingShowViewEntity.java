/*
 * Lists one user's ring-show works in a pull-to-refresh list, and swaps that list for an empty
 * view or a release button depending on the query result. createView sends the first-page query
 * and registers a broadcast receiver. Pull-down asks for page 0 again, and pull-up asks for the
 * next page only while the stored result says there is more. Each answer reaches onVolleyResponse,
 * which uses the sign of the timer id to hand it to onQueryRingShowResult as a refresh or as a
 * next-page load. That method replaces or merges mUserResult, sets the list mode and fills the
 * adapter. onActivityResult applies deletions and flower counts from the detail screen, and shows
 * a newly released item built locally.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.UserRingShowRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.RingShowBroadcasts;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.ringshow.ReleaseRingShowActivity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.ui.ringshow.RingShowAdapter;
import com.iflytek.ui.ringshow.RingShowClickListener;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TimeUtil;
import com.iflytek.utility.DensityUtil;

import java.util.ArrayList;

/**
 * Acts as the click handler for the empty layout, the refresh listener of the list, the network
 * response listener for its own requests, and the item listener given to RingShowAdapter as this.
 */
public class MyRingShowViewEntity extends BaseBLIViewEntity implements
        OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        VolleyResponseListener,RingShowClickListener {

    /**
     * Shown or hidden in turn with the empty layout and the release layout, so that only one of
     * them is on screen.
     */
    private PullToRefreshListView mListView;

    /**
     * Set again on every guide click, just before it is passed to the guide page as link_url.
     */
    String mShareLinkUrl = null;

    /**
     * Set again on every guide click, just before it is passed to the guide page as share_img_url.
     */
    String mShareImageUrl = null;

    /**
     * 数据适配器
     */
    RingShowAdapter mAdapter;

    /**
     * 查询结果
     */
    Q_RingShow_Ranking_Result mUserResult;

    /**
     * Guide entry. The empty view and the release button hide it, and only a non-empty refresh
     * shows it again.
     */
    LinearLayout strategy_layout;

    /**
     * Inflated at most once: it is cleared after inflation, and from then on only mEmptyLayout is
     * used.
     */
    private ViewStub mEmptyStub;

    private View mEmptyLayout;

    private TextView mEmptyTipTv;

    /**
     * Passed to every UserRingShowRequest, for both first and next pages.
     */
    private String userId;

    /**
     * Inflated on the first showReleaseRingShowBtn call; later calls only change the visibility of
     * mReleaseLayout.
     */
    private ViewStub mReleaseStub;

    private View mReleaseLayout;

    /**
     * A non-null value means the receiver is registered, which keeps registerBroadCast from
     * registering it twice and lets unRegisterBroadCast run safely more than once.
     */
    private ReleaseReceiver mReleaseReceiver;

    /**
     * Item built from a release result. Its status is reset to 0 whenever any item is retried.
     */
    RingShowItem mReleaseItem;

    /**
     * Item whose detail page was opened with request code 11. onActivityResult removes or updates
     * this same object.
     */
    private RingShowItem mCurDetailItem;

    public MyRingShowViewEntity(Context context, Application application,
                                AnimationActivity activity, String userId, String locSuffix) {
        super(context, application, activity);
        this.userId = userId;
        // For example, a suffix "A" gives the location "A|铃声MV", which later goes into the guide
        // and detail intents as tag_loc.
        mLoc = locSuffix + "|铃声MV";
        mLocName = "铃声MV";
        mLocType = NewStat.LOCTYPE_MY_RINGSHOW;
    }

    @Override
    protected PlayableItem createPlayableItem(Object item, String key) {
        // Returns no playable item for any input.
        return null;
    }

    @Override
    protected String formatAudioCacheFileName(Object item) {
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playingItem,
                                            PlayableItem checkItem, int requestLevel, int playItemLevel) {
        // Reports no match for any pair of items.
        return false;
    }

    @Override
    public void notifySetColorRingAdapter() {
    }

    private void registerBroadCast() {
        // Listens for the release success and failure actions and for "rm_ringshow_uuid", and
        // hands them to a ReleaseReceiver bound to this entity.
        if (mReleaseReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(RingShowBroadcasts.actionSuccess);
            intentFilter.addAction(RingShowBroadcasts.actionFailed);
            intentFilter.addAction("rm_ringshow_uuid");
            mReleaseReceiver = new ReleaseReceiver(this);
            mActivity.registerReceiver(mReleaseReceiver, intentFilter);
        }
    }

    private void unRegisterBroadCast() {
        if (mReleaseReceiver != null) {
            mActivity.unregisterReceiver(mReleaseReceiver);
            mReleaseReceiver = null;
        }
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View contentView = inflater.inflate(R.layout.myringshow_content_view, null);

        // Inflated with no parent, so the layout params come only from the returned view's own
        // layout.
        strategy_layout = (LinearLayout) contentView.findViewById(R.id.
                strategy_layout);

        strategy_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开铃声MV攻略页面
                QueryConfigsResult queryConfigsResult = MyApplication.getInstance().getQueryConfigs();
                // The fallback addresses apply when there is no config or the guide fields are
                // empty.
                if (queryConfigsResult != null) {
                    // The link and the image fall back separately, so a config that has a guide
                    // URL but no picture opens the configured link with the fixed fallback image.
                    if (queryConfigsResult.mDisplayInfo != null && StringUtils.isNotEmpty(queryConfigsResult.mDisplayInfo.mGuideUrl)) {
                        mShareLinkUrl = queryConfigsResult.mDisplayInfo.mGuideUrl;
                    } else {
                        mShareLinkUrl = "http://guide.example/OnRankingListGuide/index.html";
                    }
                    if (queryConfigsResult.mDisplayInfo != null && StringUtils.isNotEmpty(queryConfigsResult.mDisplayInfo.mGuidepic)) {
                        mShareImageUrl = queryConfigsResult.mDisplayInfo.mGuidepic;
                    } else {
                        mShareImageUrl = "http://files.example/ringshow/image/rbmj.png";
                    }
                } else {
                    mShareLinkUrl = "http://guide.example/OnRankingListGuide/index.html";
                    mShareImageUrl = "http://files.example/ringshow/image/rbmj.png";
                }

                Intent intent = new Intent(mContext, KuRingCordovaActivity.class);
                intent.putExtra("title", mContext.getResources().getString(R.string
                        .string_my_ringshow_raiders));
                intent.putExtra("tag_loc", mLoc);
                LogUtil.log("devtag", mShareLinkUrl);
                intent.putExtra("link_url", mShareLinkUrl);
                intent.putExtra("sub_title", mContext.getResources().getString(R.string
                        .string_ringtone_ranking_title_discription));
                intent.putExtra("share_img_url", mShareImageUrl);

                // Uses the AnimationActivity overload that also takes fade-in and fade-out
                // animations.
                mActivity.startActivity(intent, R.anim.alpha_fade_in, R.anim.alpha_fade_out);

            }

        });

        mEmptyStub = (ViewStub) contentView.findViewById(R.id.stub_empty_container);
        mReleaseStub = (ViewStub) contentView.findViewById(R.id.stub_release_container);
        mListView = (PullToRefreshListView) contentView.findViewById(R.id.showlist);

        // Converts a 50dp header height to pixels for the current screen density.
        mListView.setHeaderDefaultSize(DensityUtil.dip2px(50.0F, mContext));
        ListView listView = mListView.getRefreshableView();
        listView.setFastScrollEnabled(false);
        mListView.setOnRefreshListener(this);
        // The first query is sent here, so the list is already in the refreshing state when the
        // view is returned.
        queryRingShowWorks(0, true);

        registerBroadCast();
        analyseUserOptStat(mLoc, "", "", "1", 0, null);
        return contentView;
    }

    /**
     * 标题
     */
    @Override
    public CharSequence getTitle() {
        return "铃声MV";
    }

    /**
     * 初始化列表view
     */
    private void initGrid(ArrayList<RingShowItem> data) {
        // A null or empty list shows the empty view. Otherwise the adapter is created once and
        // later only given new items.
        if (data == null || data.isEmpty()) {
            setEmptyView(true, null);
        } else {
            setEmptyView(false, null);
            if (mAdapter != null) {
                mAdapter.setItems(data);
            } else {
                mAdapter = new RingShowAdapter(mContext, mListView.getRefreshableView(), data, this);
                mListView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * 超时回调：取消网络请求
     */
    @Override
    public void onTimeout(WaitDialog dialog, int timerId) {
        // Cleared before the base timeout handling runs, so a timed-out request does not leave the
        // paging flag set.
        mRequestMoreIng = false;
        super.onTimeout(dialog, timerId);
        // Only timer ids 283 and -283 release the list and cancel their request. The paging flag
        // reset and the timeout toast happen for every timer id.
        switch (timerId) {
            case -283:
            case 283:
                mListView.j();
                HttpRequestManager.cancelRequest(Integer.valueOf(timerId));
                break;

        }
        // Shown after every timeout, whichever timer id fired.
        toast(R.string.toast_request_time_out, "MyRingShowViewEntity");
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        // Message 100 is posted by onPullUpToRefresh when no next-page request was sent.
        switch (msg.what) {
            case 100:
                // 总是释放掉下拉刷新的动作
                mListView.j();
                break;
        }
    }

    /**
     * @param startPage 页码
     * @param refresh   是否是刷新操作
     * @return false->上拉刷新没有下一页
     */
    final boolean queryRingShowWorks(int startPage, boolean refresh) {
        UserRingShowRequest req = new UserRingShowRequest(userId);
        req.setPageIndex(String.valueOf(startPage));
        // Page 0 is always requested. A later page needs a stored result whose hasMore is true,
        // and otherwise the method returns false so the caller can post message 100 itself.
        if (startPage > 0) {
            // 上拉刷新
            if (mUserResult != null && mUserResult.hasMore()) {
                // 有下一页，直接取id
                req.setPageId(mUserResult.getPageId());
            } else {
                // 没有下一页，不必请求更新了
                return false;
            }
        }
        // The sign of the timer id marks the kind of request: onVolleyResponse treats 283 as a
        // pull-down refresh and -283 as a next-page load. The answer comes back under the id the
        // request has when it is sent, so the id is negated first; startTimer and stopTimer use
        // the same signed id.
        if (!refresh) {
            // 上拉刷新，使用负的定时器id
            req.setRequestCode(-req.getRequestCode());

        }
        // The timer is started with the same signed code that the request was sent with, so the
        // answer's timerId matches it in stopTimer.
        RequestSender.sendRequest(req, this).execute();
        startTimer(req.getRequestCode(), 0);
        mListView.setRefreshing(true);
        mListView.setVisibility(View.VISIBLE);
        // Also hides the release layout, because setEmptyView always does so.
        setEmptyView(false, null);
        return true;
    }

    /**
     * The tip replaces the text only when it is non-empty, so a null tip keeps the layout's own
     * text. The hiding branch shows the list again but leaves strategy_layout hidden.
     */
    private void setEmptyView(boolean show, String tip) {
        if (show) {
            if (mEmptyLayout == null) {
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.tip_txt);
                mEmptyStub = null;
                mEmptyLayout.setOnClickListener(this);
            }
            mEmptyLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            strategy_layout.setVisibility(View.GONE);

            if (StringUtils.isNotEmpty(tip)) {
                mEmptyTipTv.setText(tip);
            }
        } else {
            mListView.setVisibility(View.VISIBLE);
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }

        hideReleaseRingShowBtn();
    }

    private void showReleaseRingShowBtn() {
        // This call must come first: it hides the release layout and shows the list, and the steps
        // after it hide the list and then show the release layout.
        setEmptyView(false, null);

        mListView.setVisibility(View.GONE);
        strategy_layout.setVisibility(View.GONE);

        if (mReleaseLayout == null) {
            mReleaseLayout = mReleaseStub.inflate();

            mReleaseLayout.findViewById(R.id.release_layout).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ReleaseRingShowActivity.class);
                    intent.putExtra("wksrc", "4");
                    intent.putExtra("showDialog", false);
                    intent.putExtra("tag_loc", mLoc);
                    // Request code 10 sends the release result to the matching branch of
                    // onActivityResult.
                    mActivity.startActivityForResult(intent, 10,
                            R.anim.alpha_fade_in, R.anim.alpha_fade_out);
                }
            });
        } else {
            mReleaseLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideReleaseRingShowBtn() {
        if (mReleaseLayout != null) {
            mReleaseLayout.setVisibility(View.GONE);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // 切换界面时释放刷新
        mListView.j();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the base teardown. Both signed ids are cancelled because
        // either a refresh or a next-page request may still be pending.
        unRegisterBroadCast();
        super.onDestroy();
        // 取消网络请求
        HttpRequestManager.cancelRequest(Integer.valueOf(283));
        HttpRequestManager.cancelRequest(Integer.valueOf(-283));
    }

    /**
     * 网络请求返回
     */
    @Override
    public void onVolleyResponse(BaseResult result, int timerId,
                                 boolean cancel, RequestStat stat) {
        // 关闭定时器
        stopTimer(timerId);
        // 无论返回是否成功；是否取消，都要释放掉下拉刷新的动作
        mListView.j();
        switch (timerId) {

            case 283:
            case -283:
                // A cancelled answer and a missing one are both passed on as null. A timer id of
                // 283 marks a refresh and -283 a next-page load.
                if (result == null || cancel) {
                    // 用户取消或返回失败
                    onQueryRingShowResult(null, 283
                            == timerId);
                } else {
                    onQueryRingShowResult(result, 283
                            == timerId);
                }
                break;
        }
    }

    /**
     * 查询用户的铃声MV结果
     *
     * @param reqResult    查询结果
     * @param refreshPress 是否是手动刷新
     */
    private void onQueryRingShowResult(BaseResult reqResult, boolean refreshPress) {
        // After a failure the empty view appears only if nothing has loaded yet, so a list already
        // on screen stays. Only next-page failures show the network toast.
        if (reqResult == null) {
            if (mUserResult == null) {
                setEmptyView(true, null);
            }
            // 上拉加载失败时提示网络错误
            if (!refreshPress) {
                toast(R.string.string_net_error);
            }
        } else {
            // A failed refresh keeps the old data. An empty successful refresh shows the release
            // button but keeps mUserResult, and a non-empty one replaces it.
            if (refreshPress) {
                // 手动刷新需要清除数据重新添加
                if (reqResult.requestFailed()) {
                    if (mUserResult == null) {
                        setEmptyView(true, null);
                    }
                } else {
                    Q_RingShow_Ranking_Result result = (Q_RingShow_Ranking_Result) reqResult;
                    if (result.isEmpty()) {
                        showReleaseRingShowBtn();
                    } else {
                        mUserResult = (Q_RingShow_Ranking_Result) reqResult;
                        // Mode BOTH turns pull-up paging on, and PULL_FROM_START turns it off
                        // while more pages are missing.
                        if (mUserResult != null && mUserResult.hasMore()) {
                            // 添加下一页按钮
                            mListView.setMode(Mode.BOTH);
                        } else {
                            // 删除下一页按钮
                            mListView.setMode(Mode.PULL_FROM_START);
                            mListView.l();
                        }
                        // 添加列表
                        initGrid(mUserResult.mRingShowList);
                        strategy_layout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // 上拉刷新，请求是否有下一页
                if (reqResult.requestFailed()) {
                    toast(reqResult.getReturnDesc());
                } else {
                    Q_RingShow_Ranking_Result result = (Q_RingShow_Ranking_Result) reqResult;
                    // mUserResult is non-null here, because a next-page request is sent only when
                    // a stored result exists and it is never set back to null.
                    mUserResult.merge(result);
                    mAdapter.notifyDataSetChanged();
                }
                // The mode is worked out again even after a failed page, using the last stored
                // result.
                if (mUserResult != null && mUserResult.hasMore()) {
                    // 显示下一页按钮
                    mListView.setMode(Mode.BOTH);
                } else {
                    // 删除下一页按钮
                    mListView.setMode(Mode.PULL_FROM_START);
                    mListView.l();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the empty layout asks for the first page again.
        if (v == mEmptyLayout) {
            queryRingShowWorks(0, true);
        }

    }

    @Override
    public void onClickRingShow(RingShowItem item,int wkType) {
        if(item == null) {
            return;
        }
        // Only status 2 opens the detail page; any other status is ignored here.
        switch (item.mReleaseStatus) {
            case 2:
                mCurDetailItem = item;
                Intent intent = new Intent(mActivity, RingshowDetailActivity.class);
                intent.putExtra("ringshow_id", item.id);
                intent.putExtra("ringshow_item", item);
                intent.putExtra("tag_loc",mLoc);
                mActivity.startActivityForResult(intent,
                		11, R.anim.alpha_fade_in, R.anim.alpha_fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickRingShowRetry(RingShowItem item) {
        if(item == null) {
            return;
        }
        if(mReleaseItem != null) {
            // Both the stored release item and the tapped item go back to status 0, and the
            // adapter is redrawn before the service is asked to retry by item id.
            mReleaseItem.mReleaseStatus = 0;
        }
        item.mReleaseStatus = 0;
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        KuRingManagerService.retryReleaseRingShow(mContext, item.id);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        queryRingShowWorks(0, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no first page stored there is nothing to page from, so message 100 is posted and
        // handleOtherUIMessage handles it.
        if (mUserResult == null) {
            // 如果第一页的请求都没法发送，说明已经出错了
            // 直接告诉请求完毕，改变列表的UI模式；没有下一页按钮
            mUIHandler.obtainMessage(100).sendToTarget();
        } else {
            // Asks for the page after the stored one, for example page 3 when page 2 is the last
            // one loaded.
            if (!queryRingShowWorks(mUserResult.getPageIndex() + 1, false)) {
                // 没有发送请求，那就直接改变列表的UI模式；没有下一页按钮
                mUIHandler.obtainMessage(100).sendToTarget();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 11 is the detail page. A delete flag removes mCurDetailItem, and a list left empty
        // by it triggers a fresh page-0 query. Otherwise a non-empty flowers value is copied onto
        // the item.
        if (requestCode == 11) {
            if(mCurDetailItem != null && data != null) {
                if(data.getBooleanExtra("ringshow_delete_result_ok",false)) {
                    if(mUserResult != null && !mUserResult.isEmpty()) {
                        mUserResult.mRingShowList.remove(mCurDetailItem);
                        if(mUserResult.isEmpty()) {
                            queryRingShowWorks(0, true);
                        } else {
                            if(mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    String ringshowFlower = data.getStringExtra("ringshow_flowers");
                    if(StringUtils.isNotEmpty(ringshowFlower)) {
                        mCurDetailItem.flowers = ringshowFlower;
                        if(mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } else if(10 == requestCode) {
            // Code 10 is the release page. Its item becomes a local entry with status 0, its uuid
            // as id and the current time as creation time.
            if(data != null) {
                RingShowReleaseItem item = (RingShowReleaseItem) data.getSerializableExtra("ringshow");
                if(item != null) {
                    RingShowItem mItem = new RingShowItem();
                    mItem.content = item.cnt;
                    mItem.rsName = item.rsname;
                    mItem.wkName = item.wkname;
                    // Copies the images into a new list, so later changes to the release item's
                    // list do not reach this entry.
                    mItem.bgImgs = new ArrayList<String>(item.tmpBimgs);
                    mItem.userPic = AppSession.getInstance().getConfigInfo().getAccountInfo().mHeadPicUrl;
                    mItem.id = String.valueOf(item.uuid);
                    mItem.createTime = TimeUtil.getCurrentTime();
                    mItem.mIsLoc = true;
                    mItem.mReleaseStatus = 0;
                    mReleaseItem = mItem;
                    // 组装数据
                    mUserResult = new Q_RingShow_Ranking_Result();
                    mUserResult.addRingShow(mItem, 0);
                    initGrid(mUserResult.mRingShowList);
                }
            }
        }
    }

}
