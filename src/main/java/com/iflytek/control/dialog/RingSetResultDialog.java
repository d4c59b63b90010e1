/*
 * Has two separate uses. An instance shows an AlertDialog about the phone's current call ringtone
 * and tells a RingCheckListener when that dialog closes. The static showResult shows a titled
 * success or failure alert whose body buildMessage assembles from ring names. Each call to show
 * reads the ringtone again and replaces mDialog with a new dialog.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.RingtoneManagerStanderd;
import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * 设铃结果：标题说明成功与否，下面列出现在的来电铃声、短信铃声和闹铃（空的不列）。
 */
public final class RingSetResultDialog {

    private RingSetResultDialog() {
    }

    private Activity mActivity;
    private RingCheckListener mListener;
    private String mLoc;
    private AlertDialog mDialog;

    /**
     * The ring checkup of a page: shows whether the phone's call ringtone is in effect; the
     * listener hears when it is closed (the page reloads the phone's rings then).
     */
    public RingSetResultDialog(Activity activity, RingCheckListener listener, ShareHelper shareHelper) {
        mActivity = activity;
        mListener = listener;
    }

    /** The page the checkup is opened from. */
    public void setLoc(String loc) {
        mLoc = loc;
    }

    /**
     * Looks only at the dialog from the latest show, and is false before the first show.
     */
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        AudioInfo audio = new RingtoneManagerStanderd().getCurrentRingtone(mActivity);
        String message;
        // Three cases. No ringtone or an empty path gives the no-ring text. A path starting with
        // "/" whose file no longer exists gives the missing-file text with the name. Anything
        // else, including a path that does not start with "/", gives the ok text without any file
        // check.
        if (audio == null || TextUtils.isEmpty(audio.mPath)) {
            message = mActivity.getString(R.string.ring_checkup_no_ring);
        } else if (audio.mPath.startsWith("/") && !new File(audio.mPath).exists()) {
            message = mActivity.getString(R.string.ring_checkup_file_missing, audio.mName);
        } else {
            message = mActivity.getString(R.string.ring_checkup_ok, audio.mName);
        }
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.discovery_ring_check)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Fires on every dismissal, whether from OK, back or a touch outside. The page therefore
        // reloads its rings however the dialog closes.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCheckChangeRing();
                }
            }
        });
        mDialog.show();
    }

    /** The message listing the rings now set; blank names are left out. */
    public static String buildMessage(String callRing, String smsRing, String alarmRing) {
        // Example: buildMessage("A", " ", "C") gives "来电铃声：A\n闹铃：C" because the blank SMS name is
        // skipped. Three blank names give an empty string.
        StringBuilder sb = new StringBuilder();
        append(sb, "来电铃声：", callRing);
        append(sb, "短信铃声：", smsRing);
        append(sb, "闹铃：", alarmRing);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String label, String name) {
        if (StringUtils.isNotBlank(name)) {
            // A newline goes only between entries, so the text never starts or ends with one.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(label).append(name);
        }
    }

    public static void showResult(Context context, String callRing, String smsRing, String alarmRing,
            boolean success) {
        // With a null context nothing is shown.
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
