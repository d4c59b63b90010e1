/*
 * Checks that ReportWorkRequest.buildRequest puts both the work id and the reason into its body.
 */
package com.iflytek.http.protocol.rptwork;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportWorkRequestTest {

    @Test
    public void bodyCarriesWorkIdAndReason() {
        String body = new ReportWorkRequest("w42", "spam").buildRequest();

        // Only containment is tested, so the tag layout and order are not pinned.
        assertTrue(body, body.contains("workid") && body.contains("w42"));
        assertTrue(body, body.contains("reason") && body.contains("spam"));
    }
}
