/*
 * Checks that ExchangeVipParser reads a JSON reply. The nested result block gives the success
 * status, while the top-level freedays and enddate land in mFreeDays and mEndDate as strings.
 */
package com.iflytek.http.protocol.exchangevip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExchangeVipParserTest {

    @Test
    public void readsStatusDaysAndEndDate() throws Exception {
        String json = "{\"result\":{\"status\":\"success\",\"returncode\":\"0000\",\"returndesc\":\"ok\"},"
                + "\"freedays\":\"30\",\"enddate\":\"2027-01-15\"}";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(json.getBytes("utf-8"));

        // The cast relies on this parser returning an ExchangeVipResult.
        ExchangeVipResult result = (ExchangeVipResult) new ExchangeVipParser().parse(os);

        assertTrue(result.requestSuccess());
        assertEquals("30", result.mFreeDays);
        assertEquals("2027-01-15", result.mEndDate);
    }
}
