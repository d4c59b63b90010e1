/*
 * Builds a protobuf unread-count reply with three categories, parses its bytes through
 * QueryMessageUnreadCountParams, and checks the resulting list and total. Only bytes pass from the
 * builder to the parser, so the wire format is covered along with the mapping to lastReadId and to
 * the summed count.
 */
package com.iflytek.kuyin.bizuser.messagecenter;

import static org.junit.Assert.assertEquals;

import com.iflytek.corebusiness.message.QueryMessageUnreadCountParams;
import com.iflytek.corebusiness.message.QueryMessageUnreadCountResult;
import com.iflytek.kuyin.service.entity.QueryMsgUnreadCountRequestProtobuf.QueryMsgUnreadCountRequest;
import com.iflytek.kuyin.service.entity.QueryMsgUnreadCountResponseProtobuf.MsgCategory;
import com.iflytek.kuyin.service.entity.QueryMsgUnreadCountResponseProtobuf.QueryMsgUnreadCountResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReqMsgUnreadCountTaskTest {

    @Test
    public void unreadCountsOfAllCategoriesAddUp() {
        // The counts are 3, 0 and 2, which give 5. The zero category still has to appear among the
        // three entries, and only the first sets lastreadid, to 7.
        byte[] reply = QueryMsgUnreadCountResponse.newBuilder().setRetcode("0000")
                .addData(MsgCategory.newBuilder().setType(1).setUnreadcount(3).setLastreadid(7))
                .addData(MsgCategory.newBuilder().setType(2).setUnreadcount(0))
                .addData(MsgCategory.newBuilder().setType(4).setUnreadcount(2))
                .build().toByteArray();
        QueryMessageUnreadCountResult result = (QueryMessageUnreadCountResult)
                new QueryMessageUnreadCountParams(QueryMsgUnreadCountRequest.getDefaultInstance()).parseResult(reply);

        assertEquals(3, result.data.size());
        assertEquals(7L, result.data.get(0).lastReadId);
        // countUnread adds the unread counts of every category in the result: 3 + 0 + 2 = 5.
        assertEquals(5L, ReqMsgUnreadCountTask.countUnread(result));
    }
}
