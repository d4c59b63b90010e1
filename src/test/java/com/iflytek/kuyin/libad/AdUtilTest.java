package com.iflytek.kuyin.libad;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

public class AdUtilTest {

    @Test
    public void tenRingsWithAnAdAtTheSecondSlotThenEveryThreeRingsHoldThreeAds() {
        // ring, AD, ring ring ring, AD, ring ring ring, AD, ring ring ring
        assertEquals(3, AdUtil.getListAdCount(Collections.nCopies(10, "ring"), 3, 2));
    }

    @Test
    public void tenRingsWithTheFirstAdAtTheEighthSlotHoldOneAd() {
        // ring x7, AD, ring ring ring
        assertEquals(1, AdUtil.getListAdCount(Collections.nCopies(10, "ring"), 3, 8));
    }
}
