/*
 * Round-trips QueryRingCommentParams through protobuf. Each request body is parsed back to check
 * the ring id and the px cursor. A hand-built QueryRingCommentResponse is fed to parseResult to
 * check how a protobuf comment becomes a Comment. AppConfig is initialised before each test
 * because building a request body reads it.
 */
package com.iflytek.kuyin.bizringbase.comment.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.kuyin.service.entity.CommentProtobuf;
import com.iflytek.kuyin.service.entity.QueryRingCommentRequestProtobuf.QueryRingCommentRequest;
import com.iflytek.kuyin.service.entity.QueryRingCommentResponseProtobuf.QueryRingCommentResponse;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;

import com.iflytek.corebusiness.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryRingCommentParamsTest {

    @Before
    public void setUp() {
        // The request's common part reads the app's configuration.
        AppConfig.init(RuntimeEnvironment.application, "TEST01", "app", "com.iflytek.ringdiyclient", "an", "release", false);
        AppConfig.ANDROID_ID = "test-device";
    }

    @Test
    public void firstPageCarriesNoCursorAndReplyComesBackAsComments() throws Exception {
        QueryRingCommentRequest first = QueryRingCommentRequest.parseFrom(QueryRingCommentParams.create("r1", 0).getRequestBody());
        assertEquals("r1", first.getId());
        // A cursor of 0 leaves px unset in the encoded request, so hasPx() is false; a cursor of 3
        // is written as px 3.
        assertFalse(first.hasPx());
        assertEquals(3, QueryRingCommentRequest.parseFrom(QueryRingCommentParams.create("r1", 3).getRequestBody()).getPx());

        // One reply comment, with its author nested as a UserSimple, the reply fields rpid and
        // rpusname filled, and prv set to 1.
        byte[] reply = QueryRingCommentResponse.newBuilder().setRetcode("0000").setPx(2).setTotal(5)
                .addData(CommentProtobuf.Comment.newBuilder().setId("c2").setContent("好听").setTm(1000L)
                        .setUser(UserSimpleProtobuf.UserSimple.newBuilder().setUsid("u2").setUsrname("乙"))
                        .setRpid("c1").setRpusname("甲").setPrv(1))
                .build().toByteArray();
        // The reply's px is carried into result.px, giving 2 as the cursor for the next page.
        QueryRingCommentResult result = (QueryRingCommentResult) QueryRingCommentParams.create("r1", 0).parseResult(reply);

        assertEquals(2, result.px);
        assertEquals(1, result.size());
        // The nested usid and usrname are flattened into userId and userName, and rpusname becomes
        // replyUserName. With the reply fields present, isReply() is true, and prv 1 yields
        // isPrivate.
        Comment comment = result.data.get(0);
        assertEquals("c2", comment.id);
        assertEquals("u2", comment.userId);
        assertEquals("乙", comment.userName);
        assertEquals("甲", comment.replyUserName);
        assertTrue(comment.isReply());
        assertTrue(comment.isPrivate);
    }
}
