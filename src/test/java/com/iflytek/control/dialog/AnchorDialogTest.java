/*
 * Shows an order-style AnchorDialog on a Robolectric activity and clicks its close button. The
 * dialog must then report itself hidden and have called its dismiss listener.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnchorDialogTest {

    @Test
    public void theOrderStyleDialogShowsAndClosesByItsCloseButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array so the anonymous listener can set a flag the test reads afterwards.
        final boolean[] told = {false};
        AnchorDialog dialog = new AnchorDialog(activity, "生日快乐",
                new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1), 0, 0,
                AnchorDialog.STYLE_ORDER_COLOR_RING);
        dialog.setOnDismissListener(new AnchorDialog.OnAnchorDialogDismissListener() {
            @Override
            public void onDismiss() {
                told[0] = true;
            }
        });

        dialog.show();
        assertTrue(dialog.isShow());
        // The close button is found in the view of the latest dialog Robolectric recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.anchor_dialog_close).performClick();
        // Runs queued main-looper work so any dismissal posted by the click completes before the
        // checks.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShow());
        assertTrue(told[0]);
    }
}
