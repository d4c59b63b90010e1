/*
 * Base for tasks that run in a chain, where parentTask must finish before this task's own step.
 * Subclasses with a parent register themselves as its TaskCallback, execute it, and do their own
 * work when it reports success. The shared state is the context or fragment used to reach an
 * Activity, the loading view, the stat info, and logTag, which each step extends as the tag is
 * passed down.
 */
package com.iflytek.business.task;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

import com.iflytek.business.contract.BaseContract;
import com.iflytek.stat.StatInfo;

public  abstract  class BaseTask {


    /*通过任务链表回调*/
    protected TaskCallback callback;

    // 父类任务
    protected BaseTask parentTask;

    // 当前Loading视图
    protected BaseContract.BaseView loadingView;

    protected Context context;

    protected Fragment fragment;

    protected StatInfo statInfo;

    /**
     * 前台任务标示，指那些需要开启Activity的任务。
     */
    public boolean foreground = false;

    /**
     * 是否需要用户确认后执行
     */
    public boolean needConfirm = true;

    /**
     * 是否回调执行结果
     */
    public boolean callbackEnabled = true;

    public String logTag = "";

    public BaseTask(final Context context, BaseTask task, final BaseContract.BaseView loadingView) {
        this.context      = context;
        this.parentTask   = task;
        this.loadingView  = loadingView;
    }

    public BaseTask(final Context context, final Fragment fragment, BaseTask task, final BaseContract.BaseView loadingView) {
        this.context     = context;
         this.fragment   = fragment;
        this.parentTask   = task;
        this.loadingView  = loadingView;
    }

    protected final Context getContext() {
        // Uses the fragment's host activity when a fragment was given, and otherwise the plain
        // context, so either constructor works.
        return this.fragment !=null ? this.fragment.getActivity() : this.context;
    }

    public final void setStatInfo(final StatInfo statInfo) {
          // A null argument is ignored and any earlier value is kept; otherwise the result of
          // clone() is stored rather than the caller's object.
          if(null!=statInfo){
            this.statInfo = (StatInfo)statInfo.clone();
          }
    }

    public final void setCallback(final TaskCallback callback) {
        this.callback = callback;
    }

    public abstract void execute();

    public void onActivityResult(int requestCode, Intent data) {

    }
}
