/*
 * Builds a two-item protobuf message-list reply and parses its bytes through
 * QueryMessageListParams.parseResult. It checks the paging state of the resulting
 * QueryMessageListResult and the PushMessage fields filled from the first item. It also checks
 * which of the two items counts as an invalid interactive message.
 */
package com.iflytek.kuyin.bizmine.messagecenter.messagecenterrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.kuyin.service.entity.MessageItemProtobuf.MessageItem;
import com.iflytek.kuyin.service.entity.MessageItemProtobuf.MessageUrl;
import com.iflytek.kuyin.service.entity.QueryMessageListRequestProtobuf.QueryMessageListRequest;
import com.iflytek.kuyin.service.entity.QueryMessageListResponseProtobuf.QueryMessageListResponse;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf.UserSimple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryMessageListParamsTest {

    @Test
    public void aMessagePageBecomesPushMessagesTheRouterCanOpen() {
        // With px 2 the result must report hasMore, and lastreadid must come back as lastReadId.
        byte[] reply = QueryMessageListResponse.newBuilder().setRetcode("0000").setPx(2).setLastreadid("m1")
                .addData(MessageItem.newBuilder().setId("m1").setTp(2).setMst(9).setBuid("u9").setBtext("liked")
                        .setUser(UserSimple.newBuilder().setUsid("u9").setUsrname("Ann"))
                        .addBurls(MessageUrl.newBuilder().setName("QueryMVDetailApiService").setUrl("http://h/mv")))
                .addData(MessageItem.newBuilder().setId("m2").setTp(2).setMst(99))
                .build().toByteArray();

        // The request given to the params has tp 1; the fields checked below all come from the
        // reply bytes.
        QueryMessageListResult result = (QueryMessageListResult) new QueryMessageListParams(
                QueryMessageListRequest.newBuilder().setTp(1).build()).parseResult(reply);

        assertTrue(result.requestSuccess() && result.hasMore());
        assertEquals("m1", result.lastReadId);
        // Item m1 maps buid to body.uid, btext to body.text, the user's usrname to user.usrName,
        // and each burl's name to its url in burlMap.
        PushMessage liked = result.data.get(0);
        assertEquals("u9", liked.body.uid);
        assertEquals("liked", liked.body.text);
        assertEquals("Ann", liked.user.usrName);
        assertEquals("http://h/mv", liked.burlMap.get("QueryMVDetailApiService"));
        // m1, with mst 9, a body and a user, must be a valid interactive message. m2, with mst 99
        // and neither body nor user, must be invalid.
        assertFalse(liked.isInValidInteractiveMsg());
        assertTrue(result.data.get(1).isInValidInteractiveMsg());
    }
}
