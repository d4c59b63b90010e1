/*
 * Checks that PayResult splits a string of key={value} pairs into resultStatus, memo and result,
 * and keeps the nested braces and semicolons inside result intact.
 */
package com.iflytek.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void readsStatusResultAndMemo() {
        PayResult r = new PayResult("resultStatus={6001};memo={cancelled};result={a=1;b={2}}");
        assertEquals("6001", r.resultStatus);
        assertEquals("cancelled", r.memo);
        assertEquals("a=1;b={2}", r.result);
    }
}
