package com.iflytek.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.iflytek.control.WaitDialog;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.Ext;
import com.iflytek.stat.ServerInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.base.ActivityResultCallback;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.sharehelper.ShareHelper;

/**
 * 各页面 Fragment 的基类：持有所在 Activity、统计位置（mLoc...）、消息 Handler、等待框与计时器，
 * 并在页面可见性变化时通知子类。
 */
public abstract class BaseFragment extends Fragment implements DialogInterface.OnCancelListener,
        WaitDialog.TimeoutListener {

    /** Told when a tab page starts and ends switching in the home pager. */
    public interface OnFragmentSwitchListener {
        void onSwitchStart(BaseFragment fragment);

        void onSwitchEnd(BaseFragment fragment);
    }

    /** A Handler that runs its messages through {@link #handleMessage(Message)} of the fragment. */
    public final class UIHandler extends Handler {
        UIHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                BaseFragment.this.handleMessage(msg);
            }
        }

        /** Runs the event on the UI thread while the fragment is still attached. */
        public void postEvent(final Runnable event) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        event.run();
                    }
                }
            });
        }
    }

    /** Default timeout of a timer started with 0. */
    public static final int DEFAULT_TIMEOUT = 30000;

    protected Activity mActivity;
    public String mLoc;
    protected String mLocId;
    protected String mLocName;
    protected String mLocType;
    protected final UIHandler mHandler = new UIHandler();
    protected ShareHelper mAuthorizeManager;
    protected WaitDialog mWaitDialog;
    protected OnFragmentSwitchListener mFragmentSwitchListener;
    /** True while the page is the one shown to the user (resumed, and its tab the current one). */
    protected boolean mIsActivated;

    private final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isAdded()) {
                BaseFragment.this.handleMessage(msg);
                onTickTimeout(msg.what);
            }
        }
    };
    private Toast mToast;
    private SparseArray<ActivityResultCallback> mResultCallbacks;
    private boolean mViewVisible;
    private boolean mDataRequested;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onAsyncAction();
                }
            }
        }, getAsyncDelay());
        return view;
    }

    /** Milliseconds after the view is created before onAsyncAction runs (0: at the next turn). */
    protected int getAsyncDelay() {
        return 0;
    }

    /** Builds the fragment's view. */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /** Runs once, just after the view is created: loading that need not hold up the first frame. */
    protected void onAsyncAction() {
    }

    /** Fills the page with its data; by default run when the page first becomes visible. */
    protected void loadData() {
    }

    /** Messages sent through {@link #mHandler}. */
    protected void handleMessage(Message msg) {
    }

    public CharSequence getTitle() {
        return null;
    }

    /** The result the hosting page hands back when it closes; none by default. */
    public Intent getResultIntent() {
        return null;
    }

    /** Returns true when the fragment consumed the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void setFragmentSwitchListener(OnFragmentSwitchListener listener) {
        mFragmentSwitchListener = listener;
    }

    public void setAuthorizeManager(ShareHelper authorizeManager) {
        mAuthorizeManager = authorizeManager;
    }

    /** Loads the page's data again. */
    public void reLoadData() {
        requestOrLoadData();
    }

    /**
     * Loads the page's data, from cache or network; runs the first time the page becomes visible.
     * By default it runs the page's first-visible initialisation, then {@link #loadData()}.
     */
    protected void requestOrLoadData() {
        onHandleInitLogic();
        loadData();
    }

    /** The page's first-visible initialisation, which subclasses run when they see fit. */
    protected void onHandleInitLogic() {
    }

    /** Runs the page's first-visible initialisation for a host that shows pages itself. */
    public void handleInitLogic() {
        onHandleInitLogic();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            setViewVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setViewVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            setViewVisible(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            setViewVisible(!hidden);
        }
    }

    private void setViewVisible(boolean visible) {
        if (mViewVisible != visible) {
            mViewVisible = visible;
            mIsActivated = visible;
            if (visible && !mDataRequested) {
                mDataRequested = true;
                requestOrLoadData();
            }
            onViewVisibleChanged(visible);
        }
    }

    public boolean isViewVisible() {
        return mViewVisible;
    }

    /** The page became visible to the user, or stopped being visible. */
    protected void onViewVisibleChanged(boolean visible) {
    }

    /** The page is shown (statistics). */
    public void onPageStart() {
        flowerCollectorPageStart();
    }

    /** The page is left (statistics). */
    public void onPageEnd() {
        flowerCollectorPageEnd();
    }

    public String getPageName() {
        return getClass().getName();
    }

    protected void flowerCollectorPageStart() {
        FlowerCollector.onPageStart(getPageName());
    }

    protected void flowerCollectorPageEnd() {
        FlowerCollector.onPageEnd(getPageName());
    }

    public void analyseUserOptStat(String srcPage, String name, String value, String type, int optResult, Ext ext) {
        StatHelper.getInstance().analyseUserOpt(srcPage, mLocId, mLocName, mLocType, name, value, type,
                optResult, ext);
    }

    /** A server answer or paid result on this page, with the page's location fields. */
    public void analyseServerStat(String currPage, String ctid, String paySrc, String payType, String productId,
            String productType, String payCnt, ServerInfo serverInfo, int optResult, Ext ext) {
        StatHelper.getInstance().analyseServer(currPage, mLocId, mLocName, mLocType, ctid, paySrc, payType,
                productId, productType, payCnt, serverInfo, optResult, ext);
    }

    public final void toast(String text) {
        Context context = mActivity != null ? mActivity : getContext();
        if (context == null || text == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    public final void toast(int strId) {
        Context context = mActivity != null ? mActivity : getContext();
        if (context != null) {
            toast(context.getString(strId));
        }
    }

    /** The tag tells where the toast comes from when several places show the same text. */
    public final void toast(int strId, String tag) {
        toast(strId);
    }

    public final void toastNoMore() {
        toast(R.string.no_more);
    }

    /** Shows the wait dialog for request {@code id}; a timeout of 0 takes the default, below 0 none. */
    public void showWaitDialog(boolean cancelable, int timeout, int id) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.setDialogId(id);
            mWaitDialog.setTimeout(timeout);
            mWaitDialog.restartTimer();
            return;
        }
        mWaitDialog = new WaitDialog(mActivity, timeout == 0 ? WaitDialog.DEFAULT_TIMEOUT : timeout);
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
    public void onTimeout(WaitDialog dialog, int dialogId) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /** Starts the timer of request {@code id}; {@link #handleMessage(Message)} and {@link #onTickTimeout(int)} run when it elapses. */
    public void startTimer(int id, int timeout) {
        mTimerHandler.removeMessages(id);
        mTimerHandler.sendEmptyMessageDelayed(id, timeout <= 0 ? DEFAULT_TIMEOUT : timeout);
    }

    /** {@link #startTimer(int, int)} with the default timeout. */
    public void startTimer(int id) {
        startTimer(id, 0);
    }

    public void stopTimer(int id) {
        mTimerHandler.removeMessages(id);
    }

    /** The timer of request {@code id} elapsed before the request answered. */
    protected void onTickTimeout(int id) {
        if (mWaitDialog != null && mWaitDialog.getDialogId() == id) {
            dismissWaitDialog();
        }
    }

    /** Cancels what the page has asked for: its timers and its wait dialog. */
    protected void cancelAllRequest() {
        mTimerHandler.removeCallbacksAndMessages(null);
        dismissWaitDialog();
    }

    /**
     * Opens the page with {@code enterAnim} now; the opened page plays {@code exitAnim} when it
     * finishes (see {@link AnimationActivity}). -1 skips the enter animation.
     */
    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        intent.putExtra(AnimationActivity.R_FINISH_ANIMATION_ID, exitAnim);
        startActivity(intent);
        overrideEnterAnimation(enterAnim);
    }

    /** As {@link #startActivity(Intent, int, int)}; the result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        intent.putExtra(AnimationActivity.R_FINISH_ANIMATION_ID, exitAnim);
        startActivityForResult(intent, requestCode);
        overrideEnterAnimation(enterAnim);
    }

    /** As above; {@code callback} gets the result of {@code requestCode} once, before onActivityResult returns. */
    public void startActivityForResult(Intent intent, ActivityResultCallback callback, int requestCode,
            int enterAnim, int exitAnim) {
        if (mResultCallbacks == null) {
            mResultCallbacks = new SparseArray<ActivityResultCallback>();
        }
        mResultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode, enterAnim, exitAnim);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mResultCallbacks != null) {
            ActivityResultCallback callback = mResultCallbacks.get(requestCode);
            if (callback != null) {
                mResultCallbacks.remove(requestCode);
                callback.execute(resultCode, data);
            }
        }
    }

    private void overrideEnterAnimation(int enterAnim) {
        Activity activity = mActivity != null ? mActivity : getActivity();
        if (enterAnim != -1 && activity != null) {
            activity.overridePendingTransition(enterAnim, R.anim.ani_none);
        }
    }

    /** Stops the player whatever it plays. */
    protected final void stopPlayerForce() {
        PlayerService player = MyApplication.getInstance().getPlayerService();
        if (player != null) {
            player.stop();
        }
    }

    public final void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mHandler.post(action);
        }
    }

    /** Runs the action on the UI thread after delayMillis. */
    public void runOnUiThreadDelay(Runnable action, long delayMillis) {
        mHandler.postDelayed(action, delayMillis);
    }

    @Override
    public void onDestroy() {
        cancelAllRequest();
        mHandler.removeCallbacksAndMessages(null);
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
