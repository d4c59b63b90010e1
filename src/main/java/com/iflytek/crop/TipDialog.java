/*
 * Builds and shows a new alert dialog on each call to show and reports the choice to listener,
 * which may be null. The positive button calls onConfirm. The negative button cancels the dialog,
 * which runs the cancel listener and so onCancel, the same path a back press takes.
 */
package com.iflytek.crop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 第一次选图时的提示：点击已选的照片可以手动裁剪。确认后不再提示（由调用者记录），取消则下次再提示
 */
public class TipDialog {

    public interface TipDialogListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Read only when a button is pressed, so it may be assigned after show.
     */
    public TipDialogListener listener;
    private final Context context;

    public TipDialog(Context context) {
        this.context = context;
    }

    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("照片会自动裁剪成合适的大小，点击下方已选的照片可以手动调整裁剪区域")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("下次提醒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Uses cancel rather than dismiss so the OnCancelListener below runs and
                        // reports onCancel.
                        d.cancel();
                    }
                })
                .create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
    }
}
