/*
 * Checks that formatPrice turns 1000 fen into the string "10", whole yuan with no decimals.
 */
package com.iflytek.smartcall.member.compat;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PriceFormatterTest {

    @Test
    public void aMemberPriceInFenIsShownInWholeYuan() {
        assertEquals("10", PriceFormatter.formatPrice(1000));
    }
}
