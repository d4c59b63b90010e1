/*
 * Checks the width counts of ChineseWidthCounter, and that the app's string resources are built
 * into the Robolectric run.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.ringdiyclient.R;

@RunWith(RobolectricTestRunner.class)
public class ChineseWidthCounterTest {

    @Test
    public void chineseCountsOneAndTheRestHalfRoundedUp() {
        assertEquals(0, ChineseWidthCounter.chineseWidth(null));
        // One Chinese character counts 1 and two ASCII letters count half each, so 2; "abc" is
        // 1.5, rounded up to 2.
        assertEquals(2, ChineseWidthCounter.chineseWidth("ab中"));
        assertEquals(2, ChineseWidthCounter.chineseWidth("abc"));
        // Two non-ASCII characters and one letter give 3.
        assertEquals(3, ChineseWidthCounter.nonAsciiWidth("铃声a"));
    }

    @Test
    public void appResourcesAreCompiledIn() {
        assertEquals("酷音铃声", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
