/*
 * Checks that only tapping OK in the use clause dialog stores the agreement, while tapping cancel
 * leaves it unset. The listener gets every answer, false for cancel and true for OK, in the order
 * given.
 */
package com.iflytek.ringdiyclient.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UseClauseDialogTest {

    @Test
    public void onlyTheUsersAgreementSetsTheClauseFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> answers = new ArrayList<>();
        // Before any dialog is answered, the stored flag reads as not agreed.
        assertFalse(UseClauseDialog.hasAgreed(activity));

        UseClauseDialog dialog = new UseClauseDialog(activity);
        // The listener adds each answer to the list so the order can be checked at the end.
        dialog.setOnUseClauseListener(answers::add);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.cancel_tv)).performClick();
        // Running the main looper lets any work posted by the tap finish before the flag is read.
        ShadowLooper.idleMainLooper();
        assertFalse(UseClauseDialog.hasAgreed(activity));

        // A second dialog is shown for the agreeing answer because the first one was dismissed by
        // its cancel tap.
        UseClauseDialog again = new UseClauseDialog(activity);
        again.setOnUseClauseListener(answers::add);
        again.show();
        ((TextView) again.findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(UseClauseDialog.hasAgreed(activity));
        // Two answers mean the cancel tap was reported too, even though it set no flag.
        assertEquals(2, answers.size());
        assertFalse(answers.get(0));
        assertTrue(answers.get(1));
    }
}
