/*
 * Adapts the parent dialog's timeout callback to this class's own OnTimeoutListener type.
 * setOnTimeoutListener wraps the given listener in a parent-typed one that forwards the id, and
 * null clears the parent's listener.
 */
package com.iflytek.control;

import android.content.Context;

/**
 * 等待框（转圈，可超时）：即 phoneshow 的 CustomProgressDialog，只是超时监听交回的是本类。
 * 超时 0 取默认 30 秒，负数不超时；超时时先关闭，再以 dialogId 通知监听者。
 */
public class CustomProgressDialog extends com.iflytek.phoneshow.views.dialog.CustomProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int timeout) {
        super(context, timeout);
    }

    public void setOnTimeoutListener(final OnTimeoutListener listener) {
        if (listener == null) {
            super.setOnTimeoutListener((com.iflytek.phoneshow.views.dialog.CustomProgressDialog.OnTimeoutListener) null);
            return;
        }
        super.setOnTimeoutListener(new com.iflytek.phoneshow.views.dialog.CustomProgressDialog.OnTimeoutListener() {
            @Override
            public void onTimeout(com.iflytek.phoneshow.views.dialog.CustomProgressDialog dialog, int id) {
                // Passes CustomProgressDialog.this so the listener receives this subclass type;
                // the id is forwarded unchanged.
                listener.onTimeout(CustomProgressDialog.this, id);
            }
        });
    }

    /**
     * 超时监听器
     */
    public static interface OnTimeoutListener {

        /**
         * 超时时调用
         *
         * @param dialog 超时Dialog
         * @param id 用于处理多个超时Dialog时区分的标识
         */
        public void onTimeout(CustomProgressDialog dialog, int id);
    }
}
