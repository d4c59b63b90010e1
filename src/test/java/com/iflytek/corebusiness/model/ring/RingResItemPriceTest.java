/*
 * Checks that RingResItem reads its fee as fen: 250 gives 2.50 as a decimal and 2 as whole yuan,
 * and a null fee gives 0.00.
 */
package com.iflytek.corebusiness.model.ring;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RingResItemPriceTest {

    @Test
    public void feeInFenIsShownInYuan() {
        RingResItem item = new RingResItem();
        item.fee = "250";
        assertEquals("2.50", item.getDecimalPrice());
        assertEquals("2", item.getIntPrice());
        item.fee = null;
        assertEquals("0.00", item.getDecimalPrice());
    }
}
