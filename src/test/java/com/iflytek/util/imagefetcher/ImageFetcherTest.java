/*
 * Checks ImageFetcher.calculateInSampleSize; for example 800x500 against 400x100 gives 2, since
 * halving again makes 200, below 400.
 */
package com.iflytek.util.imagefetcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ImageFetcherTest {

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoKeepingBothSidesAtLeastTheTarget() {
        assertEquals(4, ImageFetcher.calculateInSampleSize(1000, 800, 200, 200));
        assertEquals(1, ImageFetcher.calculateInSampleSize(300, 300, 200, 200));
        assertEquals(2, ImageFetcher.calculateInSampleSize(800, 500, 400, 100));
    }
}
