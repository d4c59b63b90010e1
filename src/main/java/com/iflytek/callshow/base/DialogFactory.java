/*
 * Keeps at most one tracked waiting dialog in its static field. Each show call dismisses the
 * previous dialog before building a new one from the callshow_waiting_dialog layout. A dialog
 * returned by createWaitingDlg alone is not tracked, so the caller must show and dismiss it.
 */
package com.iflytek.callshow.base;

import com.iflytek.callshow.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class DialogFactory {

    /**
     * Holds the dialog, and so its context, until dismissWaitingDlg runs.
     */
    private static Dialog waitingDlg;

    public static void showProcessDialog(Context context, String msg) {
        dismissWaitingDlg();
        waitingDlg = createWaitingDlg(context, msg);
        waitingDlg.setCancelable(false);
        waitingDlg.show();
    }

    public static void showCanCancelProcessDialog(Context context, String msg, DialogInterface.OnCancelListener listener) {
        dismissWaitingDlg();
        waitingDlg = createWaitingDlg(context, msg);
        // The back key may cancel and calls listener; touching outside still does not, as
        // createWaitingDlg sets.
        waitingDlg.setCancelable(true);
        waitingDlg.setOnCancelListener(listener);
        waitingDlg.show();
    }

    public static Dialog createWaitingDlg(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.callshow_waiting_dialog, null);
        Dialog waitingDialog = new Dialog(context, R.style.CallShowWaitingDialog);
        TextView tipTextView = (TextView) v.findViewById(R.id.callshow_waiting_tip);// 提示文字
        tipTextView.setText(msg);// 设置加载信息
        tipTextView.setVisibility(View.VISIBLE);
        waitingDialog.setContentView(v);// 设置布局
        waitingDialog.setCanceledOnTouchOutside(false);
        return waitingDialog;
    }

    public static void dismissWaitingDlg() {
        if (waitingDlg != null) {
            waitingDlg.dismiss();
            // Cleared so that a repeat call does nothing.
            waitingDlg = null;
        }
    }

}
