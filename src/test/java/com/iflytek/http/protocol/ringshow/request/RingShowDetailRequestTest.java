/*
 * Checks that RingShowDetailRequest escapes its id into the body and reports the name d_rs and the
 * type id 285.
 */
package com.iflytek.http.protocol.ringshow.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RingShowDetailRequestTest {

    @Test
    public void bodyCarriesTheIdUnderQpmAndTheRequestKnowsItsNameAndId() {
        RingShowDetailRequest request = new RingShowDetailRequest("rs<42>");

        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\"?><req><qpm><id>rs&lt;42&gt;</id></qpm></req>",
                request.getRequestUrl());
        // getRequestUrl returns the same XML text as getPostContent.
        assertEquals(request.getRequestUrl(), request.getPostContent());
        assertEquals("d_rs", request.getRequestName());
        assertEquals(285, request.getRequestTypeId());
    }
}
