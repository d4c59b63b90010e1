/*
 * Confirmation shown after a default color ring is set. It builds a message from the ring title,
 * the operator name and an optional effect time, and passes it with a single OK label to
 * ConfirmDialog, using an empty second label and false.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.ringdiyclient.R;

/**
 * 默认彩铃设置成功的提示：设成了哪首彩铃、哪家运营商的彩铃，以及何时生效。只有一个“我知道了”按钮。
 */
public class SetCrSuccessDialog extends ConfirmDialog {

    /**
     * @param operatorName 运营商名（移动、联通、电信），可为空
     * @param ringTitle    设为默认彩铃的铃声名
     * @param listener     点“我知道了”时通知，可为 null
     * @param effectTime   服务器给的生效时间说明，可为空
     */
    public SetCrSuccessDialog(Context context, String operatorName, String ringTitle,
                              ConfirmDialogListener listener, String effectTime) {
        // buildMessage is static because it runs inside the super call's arguments, before the
        // instance exists.
        super(context, context.getString(R.string.set_cr_success_title),
                buildMessage(context, operatorName, ringTitle, effectTime),
                context.getString(R.string.set_cr_success_ok), "", false);
        if (listener != null) {
            setListener(listener);
        }
    }

    private static String buildMessage(Context context, String operatorName, String ringTitle,
                                       String effectTime) {
        String message = context.getString(R.string.set_cr_success_message,
                ringTitle == null ? "" : ringTitle, operatorName == null ? "" : operatorName);
        if (!TextUtils.isEmpty(effectTime)) {
            message = message + context.getString(R.string.set_cr_success_efftime, effectTime);
        }
        return message;
    }
}
