/*
 * Holds the context, activity, list view and stats entry that a page presenter works with. The
 * stats entry survives activity recreation: saveInstanceState writes it and restoreInstanceState
 * reads it back under one bundle key. doLogin passes that entry to the router's IUser when opening
 * login. An OK result leads to onLoginSuccess, which requests the first page again.
 */
package com.iflytek.corebusiness.abstracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.inter.IListView;
import com.iflytek.lib.view.inter.IPresenter;

/**
 * 列表页面Presenter的基类：持有上下文、页面与统计来源；未登录的页面可由此打开登录页，
 * 登录成功后重新请求第一页
 */
public abstract class AbstractPresenter implements IPresenter {

    /**
     * Both save and restore use this key, so renaming it loses entries saved under the old name.
     */
    private static final String BUNDLE_STATS_ENTRY = "bundle_abstract_presenter_stats_entry";

    public Context mContext;
    public BaseActivity mActivity;
    public IListView mListView;
    public StatsEntryInfo mStatsEntryInfo;

    public AbstractPresenter(Context context, BaseActivity activity) {
        mContext = context;
        mActivity = activity;
    }

    @Override
    public void setIListView(IListView listView) {
        mListView = listView;
    }

    public void setStatsEntryInfo(StatsEntryInfo statsEntryInfo) {
        mStatsEntryInfo = statsEntryInfo;
    }

    public StatsEntryInfo getStatsEntryInfo() {
        return mStatsEntryInfo;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // When no entry is set nothing is written, and restore then keeps whatever mStatsEntryInfo
        // already holds.
        if (outState != null && mStatsEntryInfo != null) {
            outState.putSerializable(BUNDLE_STATS_ENTRY, mStatsEntryInfo);
        }
    }

    /**
     * 页面重建时取回 saveInstanceState 保存的统计来源
     */
    @Override
    public void restoreInstanceState(Bundle savedState) {
        if (savedState != null && savedState.containsKey(BUNDLE_STATS_ENTRY)) {
            mStatsEntryInfo = (StatsEntryInfo) savedState.getSerializable(BUNDLE_STATS_ENTRY);
        }
    }

    /**
     * 打开登录页；登录成功后回到本页时调用 onLoginSuccess
     */
    public void doLogin(BaseActivity activity, int requestCode) {
        IUser user = Router.getInstance().getUserImpl();
        // With no IUser registered in the router or no activity, login is not opened and no
        // callback follows.
        if (user == null || activity == null) {
            return;
        }
        user.goLogin(activity, false, requestCode, mStatsEntryInfo, new ActivityResultTask() {
            @Override
            public void execute(int resultCode, Intent data) {
                // A canceled result, or any other result code, is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    onLoginSuccess();
                }
            }
        });
    }

    /**
     * 登录成功：重新请求第一页
     */
    public void onLoginSuccess() {
        requestFirstPage(false);
    }
}
