/*
 * Checks that QueryMVVipParams parses a QueryMVVipResponse into a QueryMVVipResult. With paysts 1,
 * paystsd 4 and rday 3, its mvVip counts as a VIP, needs renewal and keeps rday 3. The default
 * request instance is enough for these assertions.
 */
package com.iflytek.corebusiness.request.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.kuyin.service.entity.QueryMVVipRequestProtobuf.QueryMVVipRequest;
import com.iflytek.kuyin.service.entity.QueryMVVipResponseProtobuf.QueryMVVipResponse;

import org.junit.Test;

public class QueryMVVipParamsTest {

    @Test
    public void replyGivesTheVipStateAndWhetherItMustBeRenewed() {
        byte[] reply = QueryMVVipResponse.newBuilder()
                .setRetcode("0000").setPaysts(1).setPaystsd(4).setEt(1700000000000L).setRday(3)
                .build().toByteArray();

        QueryMVVipResult result = (QueryMVVipResult) new QueryMVVipParams(QueryMVVipRequest.getDefaultInstance())
                .parseResult(reply);

        assertTrue(result.requestSuccess());
        assertTrue(result.mvVip.isMVVip());
        assertTrue(result.mvVip.needRegistMVVip());
        assertEquals(3, result.mvVip.rday);
    }
}
