package com.iflytek.phoneshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.lidroid.xutils.view.a.e;

import java.lang.reflect.Field;

/**
 * The logic of one call-show screen, hosted by a BaseActivity (or BaseTranspenceActivity): the
 * host makes it with its class name from the intent, shows onGetLayoutId's layout, fills the
 * fields marked with the view annotation from the layout by their id names, then calls the three
 * init steps in order. Lifecycle calls of the host are passed on.
 */
public abstract class ActivityMode {

    /** The result code of a finished activity that succeeded. */
    protected static final int RESULT_OK = android.app.Activity.RESULT_OK;

    /** The hosting activity, set before onGetLayoutId. */
    protected FragmentActivity mActivity;

    final void attach(FragmentActivity activity) {
        mActivity = activity;
    }

    /** 初始化布局 */
    protected abstract int onGetLayoutId();

    /** 初始化子控件 */
    protected abstract void onInit1Views();

    /** 初始化活动参数 */
    protected abstract void onInit2Params();

    /** 初始化事件监听 */
    protected abstract void onInit3Listeners();

    final void create(Bundle savedInstanceState) {
        int layoutId = onGetLayoutId();
        if (mActivity.isFinishing()) {
            return;
        }
        if (layoutId != 0) {
            mActivity.setContentView(layoutId);
            injectViews();
        }
        onInit1Views();
        onInit2Params();
        onInit3Listeners();
    }

    /** Fills each field marked with the annotation with the view of that id name, if found. */
    private void injectViews() {
        for (Class<?> c = getClass(); c != null && c != ActivityMode.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                e inject = field.getAnnotation(e.class);
                if (inject == null) {
                    continue;
                }
                int id = mActivity.getResources().getIdentifier(inject.a(), "id", mActivity.getPackageName());
                View view = id != 0 ? mActivity.findViewById(id) : null;
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public Context getContext() {
        return mActivity;
    }

    public Intent getIntent() {
        return mActivity.getIntent();
    }

    public View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    public void finish() {
        mActivity.finish();
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
