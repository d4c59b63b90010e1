/*
 * Turns a ring-setting type into a short Chinese notice and shows it as a short toast. getMessage
 * picks the text by type and, for a call ringtone, by contact name. execute shows it only while
 * the activity is present and not finishing.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.widget.Toast;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.StringUtils;

/**
 * 设铃之后的简短通知：告诉用户铃声已设为来电铃声（type 0，带联系人时为该联系人的来电铃声）、短信铃声
 * （type 1）或闹铃（type 2）。通知不播放声音，宿主的播放不受影响。
 */
public class RingNotifyDialog {

    /**
     * TYPE_CALL is also the default branch of getMessage, so any type other than 1 or 2 gets the
     * call-ringtone text.
     */
    public static final int TYPE_CALL = 0;
    public static final int TYPE_SMS = 1;
    public static final int TYPE_ALARM = 2;

    private final Activity mActivity;
    private final int mType;
    private final ContactInfo mContact;

    public RingNotifyDialog(Activity activity, int type, ContactInfo contact, DialogEventListener listener) {
        mActivity = activity;
        mType = type;
        mContact = contact;
    }

    /** The notice text of this setting. */
    public String getMessage() {
        switch (mType) {
            case TYPE_SMS:
                return "已设为短信铃声";
            case TYPE_ALARM:
                return "已设为闹铃";
            default:
                // A contact that is null or has an empty name falls back to the plain
                // call-ringtone text.
                if (mContact != null && StringUtils.isNotEmpty(mContact.mName)) {
                    return "已设为" + mContact.mName + "的来电铃声";
                }
                return "已设为来电铃声";
        }
    }

    public void execute() {
        // Nothing is shown when the activity is null or finishing, so a late call after the page
        // has closed does nothing.
        if (mActivity != null && !mActivity.isFinishing()) {
            Toast.makeText(mActivity, getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
