/*
 * Checks that VerifyCodeHelper.sendCode does not ask again for an SMS code to the number it last
 * sent to, when that was 20 seconds ago. Both facts are planted in shared preferences. The helper
 * must still report the code as sent once and start its countdown.
 */
package com.iflytek.corebusiness.loginandbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.iflytek.lib.utility.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerifyCodeHelperTest {

    @Test
    public void codeSentToSameNumberWithinAMinuteIsNotRequestedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils sp = new SharedPreferencesUtils(context);
        // These two keys hold the last number an SMS code went to and when it went; here
        // 13800000000 got one 20 seconds ago.
        sp.put("key_sp_last_sms_code_caller", "13800000000");
        sp.put("key_sp_last_sms_code_time", System.currentTimeMillis() - 20 * 1000L);

        // Single-element arrays let the anonymous callback, which can only capture effectively
        // final locals, record calls.
        final int[] sent = new int[1];
        final boolean[] started = new boolean[1];
        VerifyCodeHelper helper = new VerifyCodeHelper(context);
        helper.setCallback(new VerifyCodeHelper.Callback() {
            public void onCodeSent() { sent[0]++; }
            public void onCountdownStart() { started[0] = true; }
            public void onCountdownTick(int seconds) { }
            public void onCountdownFinish() { }
            public void onImgCode(boolean needInput, Bitmap bitmap, String code, boolean isNum) { }
            public void dismissWaiting() { }
        });
        helper.sendCode(VerifyCodeHelper.CODE_TYPE_SMS, "13800000000");
        // The assertions follow destroy with no looper idling, so they see only callbacks already
        // made by then.
        helper.destroy();

        // Reused at once, without a request: the countdown runs on from the first sending.
        assertEquals(1, sent[0]);
        assertTrue(started[0]);
    }
}
