/*
 * Robolectric test of QueryTalentRankParams: the protobuf request body for page 0 and page 4, and
 * parsing a serialized QueryUserListResponse into a QueryTalentResult.
 */
package com.iflytek.ringres.talentrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.kuyin.service.entity.QueryTalentRankRequestProtobuf.QueryTalentRankRequest;
import com.iflytek.kuyin.service.entity.QueryUserListResponseProtobuf.QueryUserListResponse;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf.UserSimple;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryTalentRankParamsTest {

    @Before
    public void setUp() {
        // The request's common part reads the app's configuration.
        AppConfig.init(RuntimeEnvironment.application, "TEST01", "app", "com.iflytek.ringdiyclient", "an", "release", false);
        AppConfig.ANDROID_ID = "test-device";
    }

    @Test
    public void pagedRequestAndUsersOfTheReply() throws Exception {
        // For page 0 the px field is left unset rather than sent as 0, which hasPx tells apart.
        assertFalse(QueryTalentRankRequest.parseFrom(QueryTalentRankParams.create(0).getRequestBody()).hasPx());
        assertEquals(4, QueryTalentRankRequest.parseFrom(QueryTalentRankParams.create(4).getRequestBody()).getPx());

        // A reply with retcode 0000, px 2 and one user; the parsed result must report more pages
        // and carry usid and usrname over as usid and usrName.
        byte[] reply = QueryUserListResponse.newBuilder().setRetcode("0000").setPx(2)
                .addData(UserSimple.newBuilder().setUsid("u1").setUsrname("甲"))
                .build().toByteArray();
        // parseResult runs on a fresh page-0 params object; the reply alone supplies the result.
        QueryTalentResult result = (QueryTalentResult) QueryTalentRankParams.create(0).parseResult(reply);

        assertTrue(result.hasMore());
        assertEquals("u1", result.data.get(0).usid);
        assertEquals("甲", result.data.get(0).usrName);
    }
}
