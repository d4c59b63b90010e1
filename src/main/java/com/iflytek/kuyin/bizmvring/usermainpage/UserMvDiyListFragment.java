/*
 * Shows a user's self-made MV list with pull-to-refresh and load-more, backed by
 * UserMvDiyListPresenter. onCreate reads the user id, decides whether it belongs to the signed-in
 * user, and builds the presenter. loadData schedules a refresh and, on the user's own page,
 * registers for account-change broadcasts so the list can follow a switch of account. The public
 * methods showList, onLoadComplete, notifyItemRemovedAt, reloadList, showLoadMoreFailed and
 * showErrorDelayed update the view from outside. Errors arrive as a delayed handler message that
 * swaps the list for a lazily inflated empty view, and tapping that view starts loading again.
 */
package com.iflytek.kuyin.bizmvring.usermainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.RefreshChecker;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * Description: 用户mv自制列表
 */
public class UserMvDiyListFragment extends BaseFragment implements View.OnClickListener,
        XRecyclerView.a, PtrHandler {

    private XRecyclerView listView;
    private PtrFrameLayout refreshLayout;
    private ViewStub emptyViewStub;
    private View emptyView;
    private TextView emptyTextView;

    private UserMvDiyListPresenter presenter;
    private MvDiyListAdapter adapter;

    private String userId;
    private boolean isSelf;
    private boolean receiverRegistered;

    private RefreshChecker refreshListener;
    private MvDiyDataListener dataListener;

    /**
     * Stores the queried user id under the only key that onCreate reads.
     */
    public static UserMvDiyListFragment newInstance(String userId) {
        UserMvDiyListFragment fragment = new UserMvDiyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundle_args_query_usid", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the host activity is closed and setup stops, so no presenter is
        // created.
        if (arguments == null) {
            getActivity().finish();
            Logger.getInstance().log("UserMvDiyListFragment", "onCreate: 参数异常");
            return;
        }

        userId = arguments.getString("bundle_args_query_usid");
        String currentUserId = AccountManager.getInstance().getUserId();
        // isSelf is true only when someone is signed in and the queried id equals the current id.
        // An empty current id never counts as self.
        if (!TextUtils.isEmpty(currentUserId) &&
                TextUtils.equals(userId, currentUserId)) {
            isSelf = true;
        } else {
            isSelf = false;
        }
        presenter = new UserMvDiyListPresenter(this, userId);
        // A data listener set before onCreate is handed on here, and setDataListener covers one
        // set later, so the presenter gets it in either order.
        if(dataListener != null){
            presenter.setDataListener(dataListener);
        }
    }

    public void setDataListener(MvDiyDataListener dataListener){
        this.dataListener = dataListener;
        if(presenter != null){
            presenter.setDataListener(dataListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.biz_mv_col_res_fragment_layout, container, false);
        refreshLayout = (PtrFrameLayout) contentView.findViewById(R.id.ptr_frame);
        // The header stays visible while refreshing. This fragment, as the handler, decides
        // through checkCanDoRefresh whether a pull may start, and onRefreshBegin runs the refresh.
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.setPtrHandler(this);

        listView = (XRecyclerView) contentView.findViewById(R.id.col_res_xrclv);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);
        listView.setHasFixedSize(true);
        // This fragment is the loading listener; its onLoadMore asks the presenter for the next
        // page.
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingListener(this);

        // The empty view is inflated from this stub only when the first error arrives.
        emptyViewStub = (ViewStub) contentView.findViewById(R.id.vstub_query_failed);

        return contentView;
    }

    public void setRefreshListener(RefreshChecker refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Acts only on userinfo_change and only on the user's own page. When the current account id
     * differs from last_userid, the page follows the new account: it updates the presenter's user
     * id and refreshes 400 ms later.
     */
    private BroadcastReceiver userChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String lastUserId = intent.getStringExtra("last_userid");
            if ("userinfo_change".equals(action)) {
                if (!StringUtils.equals(AccountManager.getInstance().getUserId(),
                        lastUserId) && isSelf) {
                    userId = AccountManager.getInstance().getUserId();
                    if (presenter != null) {
                        presenter.setUserId(AccountManager.getInstance().getUserId());
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.autoRefresh();
                            }
                        }, 400);
                    }
                }
            }
        }
    };

    @Override
    public void requestOrLoadData() {
        loadData();
    }

    /**
     * The refresh is posted 400 ms later rather than started at once. The receiver is registered
     * at most once, tracked by receiverRegistered, and only for the user's own page.
     */
    protected void loadData() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 400);
        if(isSelf && !receiverRegistered){
            IntentFilter filter = new IntentFilter();
            filter.addAction("userinfo_change");
            getContext().registerReceiver(userChangeReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 100 is the delayed error. arg1 selects the picture and text: 1 means an empty
        // result, 2 a network error, and any other value a load failure. Nothing happens once the
        // fragment has lost its activity.
        switch (msg.what) {
            case 100:
                if (getActivity() == null) {
                    return;
                }

                refreshLayout.refreshComplete();
                // A ViewStub can be inflated only once, so the stub is nulled and later errors
                // reuse emptyView. The adapter is detached and dropped at this point, and the next
                // successful load builds a fresh one in showList.
                if (emptyViewStub != null && emptyView == null) {
                    // 创建失败打缺省图
                    emptyView = emptyViewStub.inflate();
                    emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty);
                    emptyView.setOnClickListener(this);
                    emptyViewStub = null;
                    listView.setAdapter(null);
                    adapter = null;
                }

                if (emptyView != null) {
                   emptyView.setVisibility(View.VISIBLE);
                   // The list area and the empty view are shown one at a time; showList and
                   // onClick switch back to the list.
                   refreshLayout.setVisibility(View.GONE);
                    Drawable emptyDrawable;
                    if (msg.arg1 == 1) {
                        emptyDrawable = getResources().getDrawable(
                                R.mipmap.lib_view_icon_empty_data);
                        emptyTextView.setText(R.string.lib_view_res_empty_tip);
                    } else if (msg.arg1 == 2) {
                        emptyDrawable = getResources().getDrawable(
                                R.mipmap.lib_view_icon_network_error);
                        emptyTextView.setText(R.string.lib_view_net_fail_tip);
                    } else {
                        Drawable emptyicon = getResources().getDrawable(
                                R.mipmap.lib_view_icon_load_failed);
                        emptyDrawable = emptyicon;
                        emptyTextView.setText(R.string.lib_view_load_fail_tip);
                    }
                    // The picture is placed above the text at its intrinsic size.
                    emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);
                }
                break;
        }
    }

    public void showList(List<MVSimple> data){
        // Ignored once the fragment is detached. Each call builds a new adapter over the given
        // list, so date headings are computed afresh.
        if(getContext() == null){
            return;
        }
        refreshLayout.refreshComplete();
        if(emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
        refreshLayout.setVisibility(View.VISIBLE);
        // The presenter also serves as the item click callback.
        adapter = new MvDiyListAdapter(getContext(), presenter, data);
        listView.setAdapter(adapter);
    }

    /**
     *
     * @param removedPosition 移除在原始数据中的位置
     */
    public void notifyItemRemovedAt(int removedPosition){
        if(adapter != null){
            adapter.notifyItemRemoved(removedPosition);
            // 由于删除的不是最后一项，需要刷新后面项的时间显示
            if(removedPosition < adapter.getItemCount()-1){
                // Example: with 5 rows left after removing position 1, rows 1 to 4 are rebound.
                adapter.notifyItemRangeChanged(removedPosition, adapter.getItemCount() - removedPosition);
            }
        }
    }

    public void reloadList() {
        if(adapter != null){
            // Heading positions are recomputed before the full redraw, because item positions may
            // have moved.
            adapter.markDateHeaders();
            adapter.notifyDataSetChanged();
        }
        listView.a(1);
    }

    public void onLoadComplete(boolean success, boolean refresh, boolean empty){
        if(!success){
            // 刷新失败
            refreshLayout.refreshComplete();
        }else if(empty){
            // 加载更多结束，返回为空
            listView.a(2);
        }else{
            // 刷新成功并且不为空, 或 加载更多成功
            listView.a(refresh ? -1 : 0);
        }
    }

    public void showErrorDelayed(String args, String args2) {
        Message msg;
        // The second argument picks arg1 for message 100: type_return_empty gives 1,
        // type_net_error gives 2, anything else gives 3. The message is delivered 900 ms later.
        if ("type_return_empty".equals(args2)) {
            msg = mHandler.obtainMessage(100, 1, 0);
        } else if ("type_net_error".equals(args2)) {
            msg = mHandler.obtainMessage(100, 2, 0);
        } else {
            msg = mHandler.obtainMessage(100, 3, 0);
        }
        mHandler.sendMessageDelayed(msg, 900);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when the content is scrolled to its top and, if a RefreshChecker is
        // set, that checker also agrees.
        if (null != refreshListener) {
            return refreshListener.canDoRefresh()
                    && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Both a manual pull and the scheduled autoRefresh start the refresh here.
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        // Asks the presenter for the next page.
        presenter.loadMore();
    }

    public void showLoadMoreFailed(){
        listView.a(false);
        listView.a(2);
    }

    @Override
    public void onClick(View v) {
        // Tapping the empty view hides it, shows the list area again and repeats loadData, which
        // schedules a new refresh.
        if (v == emptyView) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base teardown. Unregistering sits in a try block
        // because the receiver is registered only on the user's own page and only once loadData
        // has run, and unregistering a receiver that was never registered throws.
        presenter.release();
        super.onDestroy();
        try {
            getContext().unregisterReceiver(userChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(dataListener != null){
            dataListener = null;
        }
    }

}
