package com.iflytek.lib.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.inter.IOnBackEvent;
import com.iflytek.lib.view.inter.IOnKeyDownEvent;

/**
 * Hosts one fragment, named by the "fragment_class_name" extra; the intent's extras become the
 * fragment's arguments. The back key and key presses go to the fragment first.
 */
public class BaseFragmentActivity extends BaseActivity {

    public static final String KEY_FRAGMENT_CLASS_NAME = "fragment_class_name";

    protected Fragment mFragment;

    protected int getLayoutId() {
        return R.layout.lib_view_activity_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        if (savedInstanceState != null) {
            // The fragment manager has brought the fragment back with its state.
            mFragment = getSupportFragmentManager().findFragmentById(R.id.lib_view_fragment_container);
        }
        if (mFragment == null && !hasOwnContent()) {
            mFragment = createFragment();
            if (mFragment == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.lib_view_fragment_container, mFragment)
                    .commitNow();
        }
        onFragmentReady(mFragment);
    }

    /**
     * True for a screen that shows its own views instead of a hosted fragment: no fragment is made
     * and the screen stays open without one.
     */
    protected boolean hasOwnContent() {
        return false;
    }

    /**
     * Called after setContentView, before the fragment is added.
     */
    protected void initView() {
    }

    /**
     * Called once the hosted fragment is in place.
     */
    protected void onFragmentReady(Fragment fragment) {
    }

    /**
     * The fragment named by the intent, with the intent's extras as its arguments; null when the
     * name is missing or names no fragment that can be made.
     */
    protected Fragment createFragment() {
        Intent intent = getIntent();
        String className = intent != null ? intent.getStringExtra(KEY_FRAGMENT_CLASS_NAME) : null;
        if (className == null || className.length() == 0) {
            return null;
        }
        try {
            Object obj = Class.forName(className).getDeclaredConstructor().newInstance();
            if (!(obj instanceof Fragment)) {
                return null;
            }
            Fragment fragment = (Fragment) obj;
            if (intent.getExtras() != null) {
                fragment.setArguments(new Bundle(intent.getExtras()));
            }
            return fragment;
        } catch (Exception e) {
            Logger.log().e("BaseFragmentActivity", "cannot create " + className + ": " + e);
            return null;
        }
    }

    public Fragment getFragment() {
        return mFragment;
    }

    @Override
    public void onBackPressed() {
        if (mFragment instanceof IOnBackEvent && ((IOnBackEvent) mFragment).onBackEvent()) {
            return;
        }
        if (mFragment instanceof BaseFragment && ((BaseFragment<?>) mFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragment instanceof IOnKeyDownEvent && ((IOnKeyDownEvent) mFragment).onKeyDownEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
