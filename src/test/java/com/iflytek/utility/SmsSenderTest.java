/*
 * Checks that SmsSender.sendSMS reports success and hands a short text to the default SmsManager,
 * read back through Robolectric's ShadowSmsManager.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class SmsSenderTest {

    @Test
    public void aShortTextGoesToTheAddressInOneMessage() {
        assertTrue(SmsSender.sendSMS(RuntimeEnvironment.getApplication(), null, "KT 123", "5550100"));

        // These params record only a single-part text send, so a multipart send would leave
        // nothing to compare here.
        ShadowSmsManager.TextSmsParams sent =
                shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550100", sent.getDestinationAddress());
        assertEquals("KT 123", sent.getText());
    }
}
