/*
 * Checks TalentRankParser on a JSON reply whose status sits in top-level retcode and retdesc
 * rather than in a result block, with the authors in a data array.
 */
package com.iflytek.http.protocol.querytalentrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TalentRankParserTest {

    /** The JSON reply family: retcode 2001 counts as success, and each data entry is one author. */
    @Test
    public void readsTheRankedAuthorsOfAJsonReply() throws Exception {
        String json = "{\"retcode\":\"2001\",\"retdesc\":\"ok\",\"data\":["
                + "{\"userid\":\"u1\",\"username\":\"A\",\"diyringstatus\":\"1\",\"fanscount\":\"12\"},"
                + "{\"userid\":\"u2\",\"username\":\"B\"}]}";
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(json.getBytes("utf-8"));

        QueryTalentsRankResult result = (QueryTalentsRankResult) new TalentRankParser().parse(os);

        assertTrue(result.requestSuccess());
        assertEquals("2001", result.getReturnCode());
        assertEquals(2, result.mTalentRankList.size());
        assertEquals("u1", result.mTalentRankList.get(0).mUserId);
        // A diyringstatus of "1" is read as mIsDiyRingUser true, while fanscount stays a string.
        assertTrue(result.mTalentRankList.get(0).mIsDiyRingUser);
        assertEquals("12", result.mTalentRankList.get(0).mFansCount);
        // The second entry lacks most fields but is still added, keeping its username.
        assertEquals("B", result.mTalentRankList.get(1).mUserName);
    }
}
