/*
 * Starts LoginAndBindActivity from the given activity, passing login_bind_type 0 and the caller's
 * loc as "tag_loc". launch only starts the activity; it neither waits for nor listens to the
 * result.
 */
package com.iflytek.smartcall;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.ui.LoginAndBindActivity;

/**
 * 使用来电秀（网络秀）功能前的登录：打开登录界面，登录成功后由登录流程发出 "login.success" 广播，
 * 调用方据此继续。
 */
public class SmartCallLauncher {
    private final Activity mActivity;
    private final String mLoc;

    public SmartCallLauncher(Activity activity, String loc) {
        mActivity = activity;
        mLoc = loc;
    }

    public void launch() {
        Intent intent = new Intent(mActivity, LoginAndBindActivity.class);
        intent.putExtra("login_bind_type", 0);
        intent.putExtra("tag_loc", mLoc);
        mActivity.startActivity(intent);
    }
}
