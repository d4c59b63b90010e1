package com.iflytek.kuyin.bizringbase.colorring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorRingSetActivityTest {

    @Test
    public void thePagesSetResultGoesBackToTheCaller() {
        ColorRingSetActivity activity = Robolectric.buildActivity(ColorRingSetActivity.class).setup().get();
        ColorRingSetActivity.ColorRingSetFragment fragment =
                (ColorRingSetActivity.ColorRingSetFragment) activity.getFragment();

        new ColorRingSetActivity.ColorRingJsInject(activity, fragment)
                .syncSetCrResult("{\"d_type\":\"1\",\"d_result\":\"0\",\"d_failreason\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ColorringSetresultLog log = (ColorringSetresultLog) shadowOf(activity).getResultIntent()
                .getSerializableExtra(ColorRingSetActivity.KEY_SYNC_RESULTLOG);
        assertEquals("1", log.d_type);
        assertEquals("0", log.d_result);
    }
}
