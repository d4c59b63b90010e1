/*
 * Attaches the H5 charge fragment to a plain activity, then calls syncChargeResult on a
 * ChargeRingJsInject built for that activity and fragment. After the main looper runs, the
 * activity's result must be RESULT_OK. It must carry an H5ChargeRingResult under
 * result_charge_ring whose vipChange is true for the reported JSON.
 */
package com.iflytek.kuyin.bizringbase.chargering.h5charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.corebusiness.model.biz.H5ChargeRingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5ChargeRingFragmentTest {

    @Test
    public void theChargePagesResultIsHandedBackToTheCaller() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        H5ChargeRingFragment fragment = new H5ChargeRingFragment();
        // commitNow attaches the fragment before the bridge is used.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        // the page reports through the script bridge the fragment installs
        new ChargeRingJsInject(activity, fragment).syncChargeResult("{\"vipchange\":\"1\"}", "");
        // Idles the main looper so work posted by the bridge runs before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        H5ChargeRingResult result = (H5ChargeRingResult) shadowOf(activity).getResultIntent()
                .getSerializableExtra("result_charge_ring");
        // The reported vipchange value 1 makes vipChange return true.
        assertTrue(result.vipChange());
    }
}
