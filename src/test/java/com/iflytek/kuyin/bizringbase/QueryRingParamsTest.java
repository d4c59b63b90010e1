/*
 * Feeds serialised QueryRingResponse bytes through QueryRingParams.parseResult. The test checks
 * that the return code is kept and that the ring's id, title, singer and usid reach the result's
 * data.
 */
package com.iflytek.kuyin.bizringbase;

import static org.junit.Assert.assertEquals;

import com.iflytek.kuyin.service.entity.QueryRingResponseProtobuf.QueryRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;

import org.junit.Test;

public class QueryRingParamsTest {

    @Test
    public void theServersRingBecomesTheListItem() {
        byte[] reply = QueryRingResponse.newBuilder()
                .setRetcode("0000").setRetdesc("ok")
                .setData(RingSimple.newBuilder().setId("r42").setTitle("Morning").setSinger("Li")
                        .setUsid("u7").setDuration("30"))
                .build().toByteArray();

        // Built with null; only parseResult is used, and its result must be cast.
        QueryRingResult result = (QueryRingResult) new QueryRingParams(null).parseResult(reply);

        assertEquals("0000", result.retcode);
        assertEquals("r42", result.data.id);
        assertEquals("Morning", result.data.title);
        assertEquals("Li", result.data.singer);
        assertEquals("u7", result.data.usid);
        // The duration is sent as the string 30 and read back as the number 30, so the parser
        // converts it.
        assertEquals(30, result.data.duration);
    }
}
