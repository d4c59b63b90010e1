/*
 * Tracks whether the app's UI is in the foreground by listening to activity lifecycle callbacks,
 * which init registers on the application. A resume cancels any pending check, sets the flag and
 * keeps a weak reference to that activity. A pause posts a delayed message that clears the flag if
 * no resume arrives within five seconds. isAppForeground only reads the flag, so it stays false
 * until the first resume after init.
 */
package com.iflytek.lib.basefunction.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.lib.utility.logprinter.Logger;

import java.lang.ref.WeakReference;

/**
 * desc   :app的前后台事件的发布者
 */
public class AppForegroundPresenter {


    /**
     * Creates the instance on the first call and hands back that same object on later calls.
     */
    public static AppForegroundPresenter getInstance() {

        if (null == mInstance) {
            mInstance = new AppForegroundPresenter();
        }

        return mInstance;
    }

    /**
     * 需要在application中使用到AppForegroundPresenter--这里进行一下初始化！
     */
    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.log().e("生命周期检测", "onActivityPaused:" + activity.getLocalClassName());
                // A pause only schedules the background check, because a switch between activities
                // pauses one and resumes the next well inside the delay.
                mHandler.sendEmptyMessageDelayed(0, LIFECIRLCE_JUDGE_DEALY);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.log().e("生命周期检测", "onActivityResumed:" + activity.getLocalClassName());
                // Passing null removes every pending message on this handler, which cancels the
                // background check posted by an earlier pause.
                mHandler.removeCallbacksAndMessages(null);
                mIsViewForeground = true;
                curActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });
    }

    /**
     * 用以判断当前App是否位于前台
     */
    public boolean isAppForeground() {
        return mIsViewForeground;
    }


    //持有当前Activity的值：需要使用方注意弱引用使用！
    public WeakReference<Activity> curActivity;
    //App是否位于前台
    private boolean mIsViewForeground;
    //用于延迟检测当前的生命周期
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reached only when no resume removed the message during the delay, so the app is
            // treated as backgrounded.
            mIsViewForeground = false;
        }
    };

    //生命周期周期检测的延迟时间：间隔时间稍长以免误判
    private static final int LIFECIRLCE_JUDGE_DEALY = 1000 * 5;
    //持有单例
    private static AppForegroundPresenter mInstance;
}
