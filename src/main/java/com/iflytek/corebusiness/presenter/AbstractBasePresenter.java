/*
 * Base class for page presenters. It keeps the context, the view and the statistics location and
 * source. It also watches the user-info-changed broadcast and calls onLoginSuccess when the user
 * goes from logged out to logged in, which by default reloads data. The receiver is registered in
 * the constructor and must be released through destroy, which also cancels requests. Subclasses
 * fill in loadData and cancelRequest, which do nothing here.
 */
package com.iflytek.corebusiness.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.IBasePresenter;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 页面Presenter的基类：持有上下文、页面、统计位置与来源；用户登录后回调 onLoginSuccess
 */
public abstract class AbstractBasePresenter<T> implements IBasePresenter {

    public Context mContext;
    public T mBaseView;
    public StatsLocInfo mStatsLocInfo;
    /**
     * 统计用的当前位置
     */
    public String mLocPage;
    public String mLocName;
    public String mLocId;
    /**
     * 统计用的来源
     */
    public StatsEntryInfo mStatsEntryInfo;

    /**
     * The last known login state, compared on each broadcast so that onLoginSuccess runs once per
     * change to logged in.
     */
    private boolean mWasLogin;
    private final BroadcastReceiver mUserInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isLogin = UserMgr.getInstance().isLogin();
            // Only a change from logged out to logged in calls onLoginSuccess. For example, false
            // then true calls it, while true then true, or a logout, only updates mWasLogin.
            if (isLogin && !mWasLogin) {
                mWasLogin = true;
                onLoginSuccess();
            } else {
                mWasLogin = isLogin;
            }
        }
    };
    private boolean mReceiverRegistered;

    public AbstractBasePresenter(Context context, T view, StatsLocInfo statsLocInfo) {
        mContext = context;
        mBaseView = view;
        mStatsLocInfo = statsLocInfo;
        if (statsLocInfo != null) {
            mLocPage = statsLocInfo.mLocPage;
            mLocName = statsLocInfo.mLocName;
            mLocId = statsLocInfo.mLocId;
            // The source half of the location info becomes the statistics entry, which doLogin
            // later hands to the login page.
            mStatsEntryInfo = new StatsEntryInfo(statsLocInfo.mSrcPage, statsLocInfo.mSrcEntry, statsLocInfo.mSrcEntryId);
        }
        // The state is read before registering, so the first broadcast is compared with the state
        // at construction.
        mWasLogin = UserMgr.getInstance().isLogin();
        if (context != null) {
            // The receiver is registered on the given context, so destroy must be called to
            // unregister it.
            context.registerReceiver(mUserInfoReceiver, new IntentFilter(UserMgr.ACTION_USERINFO_CHANGE));
            mReceiverRegistered = true;
        }
    }

    /**
     * 统计用的当前位置：页面编码、页面名、位置id
     */
    public void setLocInfo(String locPage, String locName, String locId) {
        mLocPage = locPage;
        mLocName = locName;
        mLocId = locId;
    }

    public void setStatsEntryInfo(StatsEntryInfo entryInfo) {
        mStatsEntryInfo = entryInfo;
    }

    public StatsEntryInfo getStatsEntryInfo() {
        return mStatsEntryInfo;
    }

    /**
     * 用户登录成功：默认重新加载数据
     */
    public void onLoginSuccess() {
        loadData();
    }

    /**
     * 打开登录或绑定手机页：mode 0 登录，1 登录并绑定手机，2 已登录用户绑定手机（绑定成功后调用 onLoginSuccess）
     */
    public void doLogin(BaseActivity activity, int mode) {
        IUser user = Router.getInstance().getUserImpl();
        if (user == null || activity == null) {
            return;
        }
        // Mode 2 goes through phone binding and calls onLoginSuccess here only on RESULT_OK. The
        // other modes open login with no callback here, and mode 1 sets its second argument to
        // true.
        if (mode == 2) {
            user.goBindPhone(activity, false, false, 2, new ActivityResultTask() {
                @Override
                public void execute(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        onLoginSuccess();
                    }
                }
            });
        } else {
            user.goLogin(activity, mode == 1, mode, mStatsEntryInfo, null);
        }
    }

    /**
     * 保存页面重建需要的状态
     */
    public void saveInstanceState(Bundle outState) {
        if (outState != null && mStatsEntryInfo != null) {
            // Only the statistics source is kept across recreation, under a key that
            // restoreInstanceState reads back.
            outState.putSerializable("bundle_presenter_stats_entry", mStatsEntryInfo);
        }
    }

    /**
     * 页面重建时取回 saveInstanceState 保存的状态
     */
    public void restoreInstanceState(Bundle savedState) {
        if (savedState != null && savedState.containsKey("bundle_presenter_stats_entry")) {
            mStatsEntryInfo = (StatsEntryInfo) savedState.getSerializable("bundle_presenter_stats_entry");
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void cancelRequest() {
    }

    @Override
    public void destroy() {
        // Requests are cancelled first so that their callbacks do not reach a view that is going
        // away.
        cancelRequest();
        if (mReceiverRegistered && mContext != null) {
            // The flag is cleared before unregistering so that a second destroy does nothing, and
            // an IllegalArgumentException for a receiver that is already unregistered is
            // swallowed.
            mReceiverRegistered = false;
            try {
                mContext.unregisterReceiver(mUserInfoReceiver);
            } catch (IllegalArgumentException e) {
                // 已经注销
            }
        }
    }
}
