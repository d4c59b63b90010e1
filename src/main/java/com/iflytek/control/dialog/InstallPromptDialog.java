/*
 * A ConfirmDialog that is its own listener. OK opens the WeChat download page through an
 * ACTION_VIEW intent, and cancel adds no action of its own.
 */
package com.iflytek.control.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 提示安装微信：确定按钮打开微信的下载页，取消按钮只关闭。
 */
public class InstallPromptDialog extends ConfirmDialog implements ConfirmDialog.ConfirmDialogListener {

    /** The page WeChat is downloaded from. */
    public static final String WEIXIN_DOWNLOAD_URL = "http://weixin.qq.com/";

    private final Context mContext;

    public InstallPromptDialog(Context context, CharSequence title, CharSequence message, CharSequence ok,
                               CharSequence cancel) {
        super(context, title, message, ok, cancel, true);
        mContext = context;
        setListener(this);
    }

    @Override
    public void onClickOk() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEIXIN_DOWNLOAD_URL));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickCancel() {
    }
}
