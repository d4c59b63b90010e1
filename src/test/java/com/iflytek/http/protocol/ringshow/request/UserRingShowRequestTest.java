/*
 * Checks that UserRingShowRequest puts the user id under qpm and the page index in a page tag, and
 * reports the name q_user_rs and the type id 283.
 */
package com.iflytek.http.protocol.ringshow.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UserRingShowRequestTest {

    @Test
    public void bodyAsksForTheUsersRingShowsPageByPage() {
        UserRingShowRequest request = new UserRingShowRequest("u9");
        request.setPageIndex("1");

        String body = request.getPostContent();
        // The body is the assertion message, so a failure shows the full XML.
        assertTrue(body, body.contains("<qpm><id>u9</id>"));
        assertTrue(body, body.contains("<page>1</page>"));
        assertEquals("q_user_rs", request.getRequestName());
        assertEquals(283, request.getRequestTypeId());
    }
}
