/*
 * Checks that a new MVSimple model reports type 7, equal to its resource type, and carries no
 * native ad.
 */
package com.iflytek.kuyin.bizmvbase.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ResourceItemTest {

    @Test
    public void aVideoItemIsListedUnderItsResourceTypeAndCarriesNoAd() {
        MVSimple item = new MVSimple();

        assertEquals(item.getResourceType(), item.getType());
        assertEquals(7, item.getType());
        assertNull(item.getNativeAd());
    }
}
