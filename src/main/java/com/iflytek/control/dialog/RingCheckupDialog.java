package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.RingtoneManagerStanderd;

import java.io.File;

/**
 * The ring checkup (铃声体检): looks at the phone's current call ringtone and tells whether it is
 * in effect. After the app sets a ring, the checkup compares the phone's ringtone with the ring
 * set (a security app may have undone it) and remembers the ring's id under its name, so that a
 * page meeting that ringtone later ({@link #getRingIdByName}) knows which ring it is.
 */
public final class RingCheckupDialog {

    private static final String PREFS = "ring_checkup";
    private static final String KEY_ID_PREFIX = "ring_id_";

    private RingCheckupDialog() {
    }

    /** Checks the phone's current ringtone; loc is the page the checkup was opened from. */
    public static void show(Activity activity, String loc) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AudioInfo audio = new RingtoneManagerStanderd().getCurrentRingtone(activity);
        String message;
        if (audio == null || TextUtils.isEmpty(audio.mPath)) {
            message = activity.getString(R.string.ring_checkup_no_ring);
        } else {
            if (audio.mPath.startsWith("/") && !new File(audio.mPath).exists()) {
                message = activity.getString(R.string.ring_checkup_file_missing, audio.mName);
            } else {
                message = activity.getString(R.string.ring_checkup_ok, audio.mName);
            }
        }
        showResult(activity, message);
    }

    public static void showDialog(Activity activity, String loc) {
        show(activity, loc);
    }

    /**
     * Checks the ring just set as the call ringtone: in effect when the phone's ringtone now
     * carries its name. The ring id (and its audio url) are remembered under the name.
     *
     * @param justSet true when the ring was set by the app a moment ago
     */
    public static void show(Activity activity, String ringName, String ringId, String audioUrl,
            boolean justSet) {
        if (activity == null) {
            return;
        }
        rememberRing(activity, ringName, ringId);
        if (activity.isFinishing()) {
            return;
        }
        AudioInfo audio = new RingtoneManagerStanderd().getCurrentRingtone(activity);
        String current = audio == null ? null : audio.mName;
        String message;
        if (current != null && ringName != null && current.equals(ringName)) {
            message = activity.getString(R.string.ring_checkup_ok, ringName);
        } else if (justSet) {
            message = activity.getString(R.string.ring_checkup_not_applied, ringName);
        } else {
            message = current == null ? activity.getString(R.string.ring_checkup_no_ring)
                    : activity.getString(R.string.ring_checkup_ok, current);
        }
        showResult(activity, message);
    }

    public static void startCheckup(Activity activity, String ringName, String ringId,
            String audioUrl, boolean justSet) {
        show(activity, ringName, ringId, audioUrl, justSet);
    }

    /** The id of the ring the app set under this name, or null when it set none so named. */
    public static String getRingIdByName(Context context, String ringName) {
        if (context == null || TextUtils.isEmpty(ringName)) {
            return null;
        }
        return prefs(context).getString(KEY_ID_PREFIX + ringName, null);
    }

    private static void rememberRing(Context context, String ringName, String ringId) {
        if (TextUtils.isEmpty(ringName) || TextUtils.isEmpty(ringId)) {
            return;
        }
        prefs(context).edit().putString(KEY_ID_PREFIX + ringName, ringId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void showResult(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.discovery_ring_check)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
