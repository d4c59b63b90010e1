/*
 * Shows a dialog with the rationale and two buttons. The positive button opens the system's
 * details screen for this app's package for result, so the activity's onActivityResult receives
 * DEFAULT_SETTINGS_REQ_CODE when the user comes back. Builder fixes only the activity, and build
 * supplies the texts.
 */
package com.iflytek.lib.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Explains why a permanently denied permission is needed and offers the app's settings screen.
 * The settings screen is started for result with {@link #DEFAULT_SETTINGS_REQ_CODE}.
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity mActivity;
    private final String mRationale;
    private final String mPositive;
    private final String mNegative;

    private AppSettingsDialog(Activity activity, String rationale, String positive, String negative) {
        mActivity = activity;
        mRationale = rationale;
        mPositive = positive;
        mNegative = negative;
    }

    public void show() {
        // The dialog is not cancelable, so only the two buttons close it; the negative button just
        // dismisses it and calls nothing.
        new AlertDialog.Builder(mActivity)
                .setMessage(mRationale)
                .setCancelable(false)
                .setPositiveButton(mPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package URI built from the activity's own package name selects this
                        // app's settings page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(mNegative, null)
                .show();
    }

    public static class Builder {
        private final Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public AppSettingsDialog build(String rationale, String positive, String negative) {
            return new AppSettingsDialog(mActivity, rationale, positive, negative);
        }
    }
}
