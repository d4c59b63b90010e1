package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.iflytek.utility.StringUtils;

/**
 * 设铃结果：标题说明成功与否，下面列出现在的来电铃声、短信铃声和闹铃（空的不列）。
 */
public final class RingSetResultDialog {

    private RingSetResultDialog() {
    }

    /** The message listing the rings now set; blank names are left out. */
    public static String buildMessage(String callRing, String smsRing, String alarmRing) {
        StringBuilder sb = new StringBuilder();
        append(sb, "来电铃声：", callRing);
        append(sb, "短信铃声：", smsRing);
        append(sb, "闹铃：", alarmRing);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String label, String name) {
        if (StringUtils.isNotBlank(name)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(label).append(name);
        }
    }

    public static void showResult(Context context, String callRing, String smsRing, String alarmRing,
            boolean success) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(success ? "设置成功" : "设置失败")
                .setMessage(buildMessage(callRing, smsRing, alarmRing))
                .setPositiveButton("确定", null)
                .show();
    }
}
