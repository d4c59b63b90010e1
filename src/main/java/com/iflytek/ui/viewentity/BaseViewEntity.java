package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.WaitDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.RequestStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.ui.sharehelper.ShareHelper;

/**
 * 页面实体的基类：一块由宿主页面放进 ViewPager 或容器里的界面，自带视图、消息 Handler、
 * 等待框和按请求号的计时器，并随宿主的生命周期得到 onResume/onPause/onDestroy。
 */
public abstract class BaseViewEntity implements DialogInterface.OnCancelListener, WaitDialog.TimeoutListener {

    /** A UI event that carries the id of the request it answers. */
    public abstract static class EventRunnable implements Runnable {
        protected final int what;

        public EventRunnable(int what) {
            this.what = what;
        }

        @Override
        public final void run() {
            run(what);
        }

        public abstract void run(int what);
    }

    /** Runs messages through {@link #handleOtherUIMessage(Message)} while the entity lives. */
    public final class UIHandler extends Handler {
        UIHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (!mDestroyed) {
                handleOtherUIMessage(msg);
            }
        }

        /** Runs the event on the UI thread unless the entity was destroyed meanwhile. */
        public void postEvent(final Runnable event) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mDestroyed) {
                        event.run();
                    }
                }
            });
        }
    }

    public static final int DEFAULT_TIMEOUT = 30000;

    protected final Context mContext;
    protected final Application mApplication;
    protected final AnimationActivity mActivity;
    protected View mView;
    public String mLoc;
    protected String mLocId;
    protected String mLocName;
    protected String mLocType;
    protected final UIHandler mUIHandler = new UIHandler();
    protected WaitDialog mWaitDialog;
    protected ShareHelper mAuthorizeManager;
    /** True between onResume and onPause. */
    protected boolean mIsActive;

    private final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!mDestroyed) {
                onTickTimeout(msg.what);
            }
        }
    };
    private Toast mToast;
    private boolean mDestroyed;

    public BaseViewEntity(Context context, Application application, AnimationActivity activity) {
        mContext = context;
        mApplication = application;
        mActivity = activity;
    }

    /** Builds the entity's view; called once, by {@link #getView()}. */
    protected abstract View createView();

    public final View getView() {
        if (mView == null) {
            mView = createView();
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mDestroyed) {
                        onAsyncAction();
                    }
                }
            });
        }
        return mView;
    }

    /** Runs once after the view is built: loading that need not hold up the first frame. */
    protected void onAsyncAction() {
    }

    /** Messages sent through {@link #mUIHandler}. */
    protected void handleOtherUIMessage(Message msg) {
    }

    public CharSequence getTitle() {
        return null;
    }

    /** A hint the host may show next to the title; none by default. */
    public String getMenuTip() {
        return null;
    }

    public void setAuthorizeManager(ShareHelper authorizeManager) {
        mAuthorizeManager = authorizeManager;
    }

    public void onResume() {
        mIsActive = true;
    }

    public void onPause() {
        mIsActive = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // A key the page does not handle goes back to the activity.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onDestroy() {
        mDestroyed = true;
        stopAllTimer();
        dismissWaitDialog();
        mUIHandler.removeCallbacksAndMessages(null);
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public String getPageName() {
        return getClass().getName();
    }

    public void flowerCollectorPageStart() {
        FlowerCollector.onPageStart(getPageName());
    }

    public void flowerCollectorPageEnd() {
        FlowerCollector.onPageEnd(getPageName());
    }

    /** A user action on this page: object, object type, event, position in the list and extras. */
    public void analyseUserOptStat(String srcPage, String name, String value, String type, int optResult, Ext ext) {
        StatHelper.getInstance().analyseUserOpt(srcPage, mLocId, mLocName, mLocType, name, value, type,
                optResult, ext);
    }

    /**
     * The outcome of a request of this page: object, object type, event, result ("1" success,
     * "0" failure), its description and code (or the server's object), the request's id and
     * duration, position and extras.
     */
    public void analyseServerStat(String srcPage, String obj, String objType, String evt, String ret,
                                  String retDesc, String retCode, RequestStat stat, int pos, Ext ext) {
        StatisticsHelper.getInstance().analyseServerStat(srcPage, mLocId, mLocName, mLocType, obj, objType,
                evt, stat != null ? stat.requestId : null, ret, retDesc, retCode,
                stat != null ? String.valueOf(stat.getDuration()) : null, pos, ext);
    }

    /** As above, with what the server said about the object in place of the request's figures. */
    public void analyseServerStat(String srcPage, String obj, String objType, String evt, String ret,
                                  String retDesc, String resObj, ServerInfo info, int pos, Ext ext) {
        StatisticsHelper.getInstance().analyseServerStat(srcPage, mLocId, mLocName, mLocType, obj, objType,
                evt, null, ret, retDesc, info != null && info.resobj != null ? info.resobj : resObj, null, pos, ext);
    }

    public final void toast(String text) {
        if (text == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    public final void toast(int strId) {
        toast(mContext.getString(strId));
    }

    /** The tag tells where the toast comes from when several places show the same text. */
    public final void toast(int strId, String tag) {
        toast(strId);
    }

    public final void toastNoMore() {
        toast(R.string.no_more);
    }

    /**
     * Shows the wait dialog for request {@code id}. The first argument is a string resource id
     * (the message) or a timeout in milliseconds, as {@link WaitDialog} reads it.
     */
    public void showWaitDialog(int strIdOrTimeout, boolean cancelable, int id) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.setDialogId(id);
            mWaitDialog.restartTimer();
            return;
        }
        mWaitDialog = new WaitDialog(mActivity, strIdOrTimeout);
        mWaitDialog.setCancelable(cancelable);
        mWaitDialog.setDialogId(id);
        mWaitDialog.setOnCancelListener(this);
        mWaitDialog.setOnTimeoutListener(this);
        mWaitDialog.show();
    }

    public void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onTimeout(WaitDialog dialog, int dialogId) {
    }

    /** Starts the timer of request {@code id}; {@link #onTickTimeout(int)} runs when it elapses. */
    public void startTimer(int id, int timeout) {
        mTimerHandler.removeMessages(id);
        mTimerHandler.sendEmptyMessageDelayed(id, timeout <= 0 ? DEFAULT_TIMEOUT : timeout);
    }

    public void stopTimer(int id) {
        mTimerHandler.removeMessages(id);
    }

    public void stopAllTimer() {
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    /** The timer of request {@code id} elapsed before the request answered. */
    protected void onTickTimeout(int id) {
        if (mWaitDialog != null && mWaitDialog.getDialogId() == id) {
            dismissWaitDialog();
        }
    }
}
