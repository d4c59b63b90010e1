/*
 * Starts one background service, picked by an int extra, from within onGetLayoutId and finishes
 * straight away, so the screen does no other work. The three init hooks are empty.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseTranspenceActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.service.CallShowService;
import com.iflytek.phoneshow.service.DaemonService;

/**
 * 按传入的serviceId启动对应服务后立即关闭的界面
 */
public class StartServiceActivity extends ActivityMode {

    @Override
    protected int onGetLayoutId() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, which starts CallShowService; 1 starts DaemonService. Any
        // other value starts nothing, but the activity still finishes.
        int serviceId = intent.getIntExtra("serviceId", 0);
        if (serviceId == 0) {
            CallShowService.startService(getContext());
        } else if (serviceId == 1) {
            DaemonService.startService(getContext());
        }
        finish();
        return R.layout.phoneshow_activity_start;
    }

    @Override
    protected void onInit1Views() {

    }

    @Override
    protected void onInit2Params() {

    }

    @Override
    protected void onInit3Listeners() {

    }

    /**
     * 启动界面，0:CallShowService，1:DaemonService
     */
    public static void startActivity(Context context, int serviceId) {
        // The target class is set on the intent, and the same class is also passed to
        // BaseTranspenceActivity.startActivity.
        Intent intent = new Intent();
        intent.setClass(context, StartServiceActivity.class);
        intent.putExtra("serviceId", serviceId);
        BaseTranspenceActivity.startActivity(context, intent, StartServiceActivity.class);
    }
}
