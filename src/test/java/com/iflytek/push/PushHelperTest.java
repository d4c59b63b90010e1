/*
 * Checks PushHelper's limit on reporting the user channel: a report time of now blocks another
 * report, while a report time 25 hours back (25L * 60 * 60 * 1000 ms) allows it.
 */
package com.iflytek.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    @Test
    public void userChannelIsReportedAgainOnlyAfterADay() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();

        PushHelper.setAddUserChannelTime(context, now);
        assertFalse(PushHelper.canAddUserChannel(context));

        PushHelper.setAddUserChannelTime(context, now - 25L * 60 * 60 * 1000);
        assertTrue(PushHelper.canAddUserChannel(context));
    }
}
