/*
 * Shows a CreateTextWorkDialog with a starting text and an empty anchor list, and checks that it
 * reports itself on screen. A click on its OK button must pass that text unchanged to onClickOK.
 * The other listener callbacks stay empty because nothing here triggers them.
 */
package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreateTextWorkDialogTest {

    @Test
    public void showPutsTheTextDialogOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds the text handed to onClickOK; it stays null if that callback never fires.
        final String[] ok = {null};
        CreateTextWorkDialog dialog = new CreateTextWorkDialog(activity,
                new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1), "你好",
                new CreateTextWorkDialog.OnCreateTextWorkDialogListener() {
                    @Override
                    public void onClickAnchor(int index, String content) {
                    }

                    @Override
                    public void onGetMoreAnchor() {
                    }

                    @Override
                    public void onClickClose(String content) {
                    }

                    @Override
                    public void onClickOK(String content) {
                        ok[0] = content;
                    }

                    @Override
                    public void onShowReference() {
                    }
                });

        dialog.show();

        assertTrue(dialog.isShow());
        // The assertion follows the click with no looper idling, so onClickOK has to run within
        // the click itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.anchor_dialog_ok).performClick();
        assertEquals("你好", ok[0]);
    }
}
