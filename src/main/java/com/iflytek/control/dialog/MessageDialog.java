/*
 * Wraps an AlertDialog. The constructor keeps the texts, and each show builds and shows a fresh
 * dialog, so two calls give two dialogs. showTip only calls show.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.utility.StringUtils;

/**
 * 一段提示（可带标题）和一个“确定”按钮；点确定关闭，并告诉 mTipOkListener（若有）。cancelable 为
 * true 时返回键和点对话框外也能关闭。
 */
public class MessageDialog {

    /**
     * Read when OK is tapped, so it may be set after show. A back press or a tap outside closes
     * the dialog without calling it.
     */
    public TipOkListener mTipOkListener;

    private final Context mContext;
    private final String mTitle;
    private final String mMessage;
    private final boolean mCancelable;

    public MessageDialog(Context context, String title, String message, boolean cancelable) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        mCancelable = cancelable;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The title is set only when StringUtils.isNotBlank accepts it; otherwise the dialog has
        // no title row.
        if (StringUtils.isNotBlank(mTitle)) {
            builder.setTitle(mTitle);
        }
        builder.setMessage(mMessage);
        builder.setCancelable(mCancelable);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mTipOkListener != null) {
                    mTipOkListener.onTipOk();
                }
            }
        });
        AlertDialog dialog = builder.create();
        // The back key and a tap outside both follow the same cancelable flag.
        dialog.setCanceledOnTouchOutside(mCancelable);
        dialog.show();
    }

    /** The same dialog, shown as a tip whose OK reaches mTipOkListener. */
    public void showTip() {
        show();
    }
}
