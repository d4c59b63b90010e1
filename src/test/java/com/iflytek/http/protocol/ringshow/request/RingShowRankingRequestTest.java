/*
 * Checks that RingShowRankingRequest takes its paging from the last result it is given.
 */
package com.iflytek.http.protocol.ringshow.request;

import static org.junit.Assert.assertEquals;

import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;

import org.junit.Test;

public class RingShowRankingRequestTest {

    @Test
    public void nextPageFollowsTheLastResult() {
        Q_RingShow_Ranking_Result last = new Q_RingShow_Ranking_Result();
        last.setPageIndex(2);
        last.setPageId("p7");
        last.mSindex = "40";

        RingShowRankingRequest request = new RingShowRankingRequest("5", null);
        request.setLastResult(last);

        // The page index is the last one plus one, so 2 becomes "3", while the page id and sIndex
        // are copied as they are.
        assertEquals("3", request.getPageIndex());
        assertEquals("p7", request.getPageId());
        assertEquals("40", request.sIndex);
        assertEquals(275, request.getRequestTypeId());
    }
}
