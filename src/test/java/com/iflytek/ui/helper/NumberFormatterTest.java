/*
 * Checks that formatCount rounds half up: 11500 is 1.15 wan, shown as 1.2.
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {

    @Test
    public void aHalfInTheSecondDecimalRoundsUp() {
        assertEquals("1.2万", NumberFormatter.formatCount(11500));
    }
}
