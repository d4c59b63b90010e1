package com.iflytek.lib.view;

import android.content.Context;

/**
 * The same question dialog as {@link CustomAskDialog}, under the name some callers use.
 */
public class ConfirmDialog extends CustomAskDialog {

    public interface ConfirmDialogListener extends OnAskDlgListener {
    }

    public ConfirmDialog(Context context, String title, String content, String okText, String cancelText,
                         boolean cancelable) {
        super(context, title, content, okText, cancelText, cancelable);
    }

    public void setDialogListener(ConfirmDialogListener listener) {
        setListener(listener);
    }
}
