/*
 * List page for server-saved own rings. When a subclass requires login and the user is not logged
 * in, loading is replaced by a login prompt whose button starts login through the presenter.
 * onRequestRingList hides that prompt and loads at once.
 */
package com.iflytek.ringres.myringlist;

import android.view.View;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.ringres.R;
import com.iflytek.ringres.changeringlist.IRefreshRingView;

/**
 * 服务端保存的"我的铃声"列表页（DIY、收藏）：需要登录的列表未登录时显示登录提示。
 */
public abstract class MyServerRingFragment<P extends MyServerRingPresenter> extends BaseListFragment<P> implements IRefreshRingView {

    public StatsEntryInfo mStatsEntryInfo;

    /**
     * 这个列表是否只有登录后才能看（默认不需要）
     */
    public boolean needLogin() {
        return false;
    }

    @Override
    public void requestOrLoadData() {
        // needLogin is false here, so only subclasses that override it make loading wait for
        // login.
        if (needLogin() && !UserMgr.getInstance().isLogin()) {
            showLoginLayout(true, getString(R.string.biz_ring_login_tips), getString(R.string.biz_ring_login));
        } else {
            super.requestOrLoadData();
        }
    }

    /**
     * 登录提示上的按钮：去登录（登录成功后 presenter 重新加载）
     */
    public void onClickEmptyBtn() {
        if (mPresenter != null) {
            // The cast needs the hosting activity to be a BaseActivity; with no presenter yet the
            // tap does nothing.
            mPresenter.doLogin((BaseActivity) getActivity(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mEmptyBtn) {
            onClickEmptyBtn();
        }
    }

    @Override
    public void onRequestRingList() {
        // Calls the base load directly rather than this class's requestOrLoadData, so the login
        // check is not run again.
        showLoginLayout(false, null, null);
        super.requestOrLoadData();
    }
}
