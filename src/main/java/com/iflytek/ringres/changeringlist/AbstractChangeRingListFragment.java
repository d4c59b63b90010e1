/*
 * Base list page of the change-ring screen, where a subclass supplies only its paged request and
 * whether it needs login. createPresenter reads the set mode and stats entry from the arguments.
 * It builds a presenter whose request asks the subclass for the page at cursor 0 or at the last
 * reply's cursor. A login-only page shows a login prompt instead of loading, and tapping its
 * button starts login. onRequestRingList hides the prompt and loads the list.
 */
package com.iflytek.ringres.changeringlist;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;

import android.view.View;

import java.util.List;

/**
 * 换铃声的一个列表页：点一首的"设为铃声"下载后把文件交回打开者。需要登录的页未登录时先提示登录。
 */
public abstract class AbstractChangeRingListFragment extends BaseListFragment<ChangeRingListPresenter> implements IRefreshRingView {

    public int mSetMode;
    public StatsEntryInfo mStatsEntryInfo;

    /**
     * 这一页的列表请求
     *
     * @param px 页游标，0 为第一页
     */
    public abstract AbsPBRequestParams createPageRequest(long px);

    /**
     * 这一页是否只有登录后才有内容（默认不需要）
     */
    public boolean needLogin() {
        return false;
    }

    @Override
    public ChangeRingListPresenter createPresenter(Bundle savedInstanceState, Bundle arguments, StatsLocInfo info) {
        if (arguments != null) {
            // getInt gives 0 when the key is missing; with no arguments at all, both fields keep
            // their defaults.
            mSetMode = arguments.getInt(ChangeRingTabFragment.ARG_SETMODE);
            mStatsEntryInfo = (StatsEntryInfo) arguments.getSerializable("statsentryinfo");
        }
        return new ChangeRingListPresenter(getContext(), mSetMode, mStatsEntryInfo, this, info) {
            @Override
            public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
                // The first page, or a presenter with no reply yet, uses cursor 0; otherwise it
                // uses the previous reply's px. For example, after a reply with px 40, loading
                // more calls createPageRequest(40).
                return createPageRequest((isFirstPage || mListResult == null) ? 0 : mListResult.px);
            }
        };
    }

    @Override
    public BaseListAdapter createAdapter(List<?> data) {
        return new ChangeRingAdapter(getContext(), data, mPresenter, mRecyclerView);
    }

    @Override
    public void requestOrLoadData() {
        // Checked on every load, so a login-only page never sends its request while the user is
        // logged out.
        if (needLogin() && !UserMgr.getInstance().isLogin()) {
            showLoginLayout(true, getString(R.string.biz_ring_login_tips), getString(R.string.biz_ring_login));
        } else {
            super.requestOrLoadData();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the empty-layout button starts login here; every click still reaches the superclass
        // first.
        if (view == mEmptyBtn && mPresenter != null) {
            mPresenter.doLogin((BaseActivity) getActivity(), 0);
        }
    }

    @Override
    public void onRequestRingList() {
        showLoginLayout(false, null, null);
        // Calls the superclass directly so the login check in this class's requestOrLoadData is
        // skipped.
        super.requestOrLoadData();
    }

    @Override
    public void onScrollItemVisible(int position) {
        // Scrolls only when the row lies below the last visible one; rows that are visible or
        // above are left in place. This requires mLayoutManager to be a LinearLayoutManager.
        if (position > ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition()) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * The page's arguments: those of the change-ring screen.
     */
    public static <F extends AbstractChangeRingListFragment> F withArguments(F fragment, Bundle arguments) {
        // Copies the Bundle so each page owns its arguments, and turns null into an empty Bundle.
        fragment.setArguments(arguments == null ? new Bundle() : new Bundle(arguments));
        return fragment;
    }
}
