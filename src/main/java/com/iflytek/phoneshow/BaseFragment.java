/*
 * Base fragment that inflates its layout once and reuses that root view on later onCreateView
 * calls. On first creation it runs a fixed order: restoreState when there is saved state, then
 * onInit1Views, onInit2Params and onInit3Listeners, so subclasses find their views before setting
 * params and listeners. The attached activity is cached as the context, and getContext,
 * getParentActivity and runOnUiThread fall back on it when getActivity returns null.
 */
package com.iflytek.phoneshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /** Tag用户日志打印 */
    protected String mTag = getClass().getSimpleName();

    /** android 布局加载器 */
    private LayoutInflater mLnflater;

    private Context mContext;

    /** 根布局，首次创建视图时按子类提供的布局加载 */
    private View mView;

    protected Dialog mDialog;

    /**
     * Free-form payload set through setmData; calling it with no arguments stores an empty array,
     * not null.
     */
    protected Object[] mData;

    /** 恢复保存的状态，在初始化子控件之前调用 */
    protected void restoreState(Bundle savedInstanceState) {

    }

    /** 初始化子控件 */
    public abstract void onInit1Views();

    /** 初始化活动参数 */
    public abstract void onInit2Params();

    /** 初始化事件监听 */
    public abstract void onInit3Listeners();

    /** 初始化布局 */
    public abstract int onGetLayoutId();

    /** 获取所属的Activity */
    public FragmentActivity getParentActivity() {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            // Falls back to the cached context; the cast throws ClassCastException if that context
            // is not a FragmentActivity, and the result is null if onAttach never ran.
            activity = (FragmentActivity) mContext;
        }

        return activity;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;
    }

    public View getView() {
        return mView;
    }

    /**
     * 
     * 获取Context
     * 
     */
    public Context getContext() {
        Context context = null;
        if (this.mContext != null) {
            context = this.mContext;
        } else {
            FragmentActivity fragActivity = this.getActivity();
            if (fragActivity != null) {
                mContext = fragActivity;
                context = this.mContext;
            }
        }

        return context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLnflater = inflater;

        // Inflation is skipped while no activity is attached, so mView stays null and null is
        // returned.
        if (this.mView == null && this.getActivity() != null) {
            // 首次加载
            this.mView = this.mLnflater.inflate(this.onGetLayoutId(),
                    container, false);
            if (savedInstanceState != null) {
                // 恢复状态
                this.restoreState(savedInstanceState);
            }
            this.onInit1Views();
            this.onInit2Params();
            this.onInit3Listeners();

        } else if (this.mView != null) {
            // 非首次加载
            ViewGroup vgParent = (ViewGroup) this.mView.getParent();
            if (vgParent != null) {
                vgParent.removeView(this.mView);
            }
        }
        return this.mView;
    }

    protected LayoutInflater getInflater() {
        return this.mLnflater;
    }

    /**
     * 
     * 重新findViewById
     * 
     */
    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        if (this.mView != null) {
            // Because of the unchecked cast, a wrong type argument surfaces as a
            // ClassCastException at the caller's assignment.
            return (T) this.mView.findViewById(id);
        }

        return null;
    }

    public Object[] getmData() {
        return mData;
    }

    public void setmData(Object... mData) {
        this.mData = mData;
    }

    /**
     * 
     * 将runnable放在UI线程中
     * 
     */
    public void runOnUiThread(Runnable runnable) {
        FragmentActivity activity = getParentActivity();
        if (activity != null)
            activity.runOnUiThread(runnable);
        else {
            // Without an activity the runnable is posted to the main looper, so it runs later even
            // when the caller is already on the main thread.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

}
