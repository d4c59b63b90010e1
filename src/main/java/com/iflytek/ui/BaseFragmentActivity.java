package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.base.ActivityCallback;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.sharehelper.ShareHelper;

/**
 * 承载一个 BaseFragment 的页面。初始化模式 1（默认）把 getFragment 给出的页面放进
 * fragment_container；其它模式由子类自己填充界面。
 */
public class BaseFragmentActivity extends AnimationActivity {

    protected BaseFragment mFragment;
    /** The share helper handed on to the page's fragment; a page may set its own in getFragment. */
    protected ShareHelper mAuthorizeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        mAuthorizeManager = new ShareHelper();
        if (getInitMode() != 1) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null && fm.findFragmentById(R.id.fragment_container) instanceof BaseFragment) {
            mFragment = (BaseFragment) fm.findFragmentById(R.id.fragment_container);
            if (mAuthorizeManager != null) {
                mFragment.setAuthorizeManager(mAuthorizeManager);
            }
            return;
        }
        Intent intent = getIntent();
        BaseFragment fragment = getFragment(intent);
        if (fragment == null) {
            return;
        }
        // A page that cannot work with this intent's extras closes instead of showing broken.
        if (fragment instanceof ActivityCallback && !((ActivityCallback) fragment).checkParams(intent)) {
            finish();
            return;
        }
        mFragment = fragment;
        if (mAuthorizeManager != null) {
            fragment.setAuthorizeManager(mAuthorizeManager);
        }
        fm.beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }

    /** The layout set as content view; it must hold {@code fragment_container}. */
    protected int getLayoutID() {
        return R.layout.fragment_activity;
    }

    /** 1: the page comes from {@link #getFragment(Intent)}; any other value: the subclass fills the screen. */
    protected int getInitMode() {
        return 1;
    }

    /**
     * The page this activity shows; null shows none. By default the BaseFragment whose class the
     * "fragment_class_name" extra names, given the intent's extras as its arguments.
     */
    protected BaseFragment getFragment(Intent intent) {
        String className = intent != null ? intent.getStringExtra("fragment_class_name") : null;
        if (className == null) {
            return null;
        }
        try {
            Object fragment = Class.forName(className).getDeclaredConstructor().newInstance();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).setArguments(intent.getExtras());
                return (BaseFragment) fragment;
            }
        } catch (ReflectiveOperationException e) {
            android.util.Log.e("BaseFragmentActivity", "cannot create " + className + ": " + e);
        }
        return null;
    }
}
