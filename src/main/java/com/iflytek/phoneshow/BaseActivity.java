package com.iflytek.phoneshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity that hosts a call-show screen (ActivityMode): the screen's class name comes with
 * the intent. Open hosts are kept in order so that backToActivity can close the ones above a
 * screen.
 */
public class BaseActivity extends FragmentActivity {

    /** Intent extra: class name of the hosted ActivityMode. */
    public static final String EXTRA_MODE_CLASS = "extra_phoneshow_mode_class";

    private static final List<BaseActivity> sHosts = new ArrayList<BaseActivity>();

    private ActivityMode mMode;

    public static void startActivity(Context context, Class<? extends ActivityMode> mode) {
        startActivity(context, new Intent(), mode);
    }

    public static void startActivity(Context context, Intent intent, Class<? extends ActivityMode> mode) {
        start(context, intent, BaseActivity.class, mode);
    }

    static void start(Context context, Intent intent, Class<? extends BaseActivity> host,
                      Class<? extends ActivityMode> mode) {
        intent.setClass(context, host);
        intent.putExtra(EXTRA_MODE_CLASS, mode.getName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Closes every host opened after the last one that shows this screen. Nothing is closed when
     * no open host shows it.
     */
    public static void backToActivity(Class<? extends ActivityMode> mode) {
        int index = -1;
        for (int i = sHosts.size() - 1; i >= 0; i--) {
            ActivityMode m = sHosts.get(i).mMode;
            if (m != null && m.getClass() == mode) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        for (int i = sHosts.size() - 1; i > index; i--) {
            sHosts.get(i).finish();
        }
    }

    /** The hosted screen, null when the intent named none that could be made. */
    public ActivityMode getMode() {
        return mMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sHosts.add(this);
        String name = getIntent().getStringExtra(EXTRA_MODE_CLASS);
        try {
            mMode = (ActivityMode) Class.forName(name).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        mMode.attach(this);
        mMode.create(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMode != null) {
            mMode.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMode != null) {
            mMode.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mMode != null) {
            mMode.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        sHosts.remove(this);
        if (mMode != null) {
            mMode.onDestroy();
        }
        super.onDestroy();
    }
}
