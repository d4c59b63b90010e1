/*
 * Checks QueryColRingsParams.create both ways. It decodes the request body built for column col9
 * at page 0. It then parses a QueryUserStoreRingResponse with params made for page 2. Each parsed
 * ring is stamped with the page the params were created for, while result.px comes from the reply.
 */
package com.iflytek.corebusiness.request.colres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.kuyin.service.entity.QueryColRingsRequestProtobuf.QueryColRingsRequest;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingResponseProtobuf.QueryUserStoreRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryColRingsParamsTest {

    @Before
    public void setUp() {
        // The request's common part reads the app's configuration.
        AppConfig.init(RuntimeEnvironment.application, "TEST01", "app", "com.iflytek.ringdiyclient", "an", "release", false);
        AppConfig.ANDROID_ID = "test-device";
    }

    @Test
    public void columnPageRequestAndRingsNumberedByTheirPage() throws Exception {
        QueryColRingsRequest first = QueryColRingsRequest.parseFrom(QueryColRingsParams.create("col9", 0).getRequestBody());
        assertEquals("col9", first.getId());
        // At page 0 the px field is never written, so hasPx is false rather than px simply being
        // 0.
        assertFalse(first.hasPx());

        byte[] reply = QueryUserStoreRingResponse.newBuilder().setRetcode("0000").setPx(3).setTotal(40)
                .addData(RingSimple.newBuilder().setId("r1").setTitle("晴天"))
                .build().toByteArray();
        QueryColRingsResult result = (QueryColRingsResult) QueryColRingsParams.create("col9", 2).parseResult(reply);

        // px 3 is read straight from the reply.
        assertEquals(3, result.px);
        assertEquals("r1", result.data.get(0).id);
        // pageNo is 2, from create, not the reply's px of 3, so the two page values stay separate.
        assertEquals(2, result.data.get(0).pageNo);
    }
}
