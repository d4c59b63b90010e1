/*
 * Checks formatMoney: values below ten thousand are shown plainly, larger ones in wan with one
 * decimal, and null gives "0".
 */
package com.iflytek.ui.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KubiHelperTest {

    @Test
    public void balanceShowsWholeCoinsAndTenThousandsInWan() {
        assertEquals("980", KubiHelper.formatMoney("980"));
        assertEquals("1.2万", KubiHelper.formatMoney("12345"));
        assertEquals("0", KubiHelper.formatMoney(null));
    }
}
