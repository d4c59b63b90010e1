package com.iflytek.ui.vipexpand;

import android.app.Activity;
import android.content.Context;

/**
 * 首次启动时的会员引导：记住所在页面、统计位置，以及等待登录页结果的回调。
 */
public final class VipGuideHelper {

    public final Activity activity;
    public final Context context;
    /** The statistics location the guide was opened from. */
    public String loc;
    /** Waits for the login page's result; set while a login is open. */
    public VipGuideLoginCallback loginCallback;

    public VipGuideHelper(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }
}
