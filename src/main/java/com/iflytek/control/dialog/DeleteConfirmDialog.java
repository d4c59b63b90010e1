/*
 * Routes the taps of a bottom popup that the host builds. Each tap closes mDialog, and only a tap
 * on mConfirmView reaches the listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;

/**
 * 删除确认：底部弹出的“删除 / 取消”。宿主第一次显示前放好内容（mDialog 及其中的 mConfirmView、
 * mCancelView，两者的点击交给本类）；点“删除”关闭并告诉监听者，点“取消”只关闭。
 */
public class DeleteConfirmDialog implements View.OnClickListener {

    public final Context mContext;
    public PopupDialog mDialog;
    public View mConfirmView;
    public View mCancelView;

    private final DeleteConfirmDialogListener mListener;

    public DeleteConfirmDialog(Context context, DeleteConfirmDialogListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Views are compared by identity, so mConfirmView must be the very view routed here. The
        // cancel view, or any other view, only closes the popup.
        if (v == mConfirmView && mListener != null) {
            mListener.deleteClicked();
        }
    }
}
