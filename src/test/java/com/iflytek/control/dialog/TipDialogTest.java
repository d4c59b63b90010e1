/*
 * Shows a titled TipDialog, clicks its OK button, and checks that the listener stored in its
 * dismissListener field is called.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    @Test
    public void aTitledTipClosedByItsButtonTellsItsDismissListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] told = {false};
        TipDialog tip = new TipDialog(activity, "下载", "正在下载");
        // Set on the field before show, so it is in place when the button dismisses the dialog.
        tip.dismissListener = new TipDialog.TipDismissListener() {
            @Override
            public void onTipDismiss() {
                told[0] = true;
            }
        };
        tip.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.findViewById(R.id.tipdlgok).performClick();
        // Lets queued main-looper work, including the dismiss callback, run before the assertion.
        ShadowLooper.idleMainLooper();

        assertTrue(told[0]);
    }
}
