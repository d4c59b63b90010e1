/*
 * Checks that QueryUserStoreRingReqParams drops charged rings from a parsed reply when charge
 * filtering is on. RING_NEED_CHARGE is a static flag shared by every test in the process, so its
 * value is saved when the test object is built and restored after each test. The reply has one
 * ring with charge "0" and one with "1", and only the first remains.
 */
package com.iflytek.kuyin.bizringbase.store.request;

import static org.junit.Assert.assertEquals;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.request.colres.QueryColRingsResult;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingRequestProtobuf.QueryUserStoreRingRequest;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingResponseProtobuf.QueryUserStoreRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryUserStoreRingReqParamsTest {

    /**
     * Read in the field initialiser, before the test changes the flag; JUnit builds a new instance
     * for each test method.
     */
    private final boolean mNeedCharge = AppConfig.RING_NEED_CHARGE;

    @After
    public void tearDown() {
        AppConfig.RING_NEED_CHARGE = mNeedCharge;
    }

    @Test
    public void filteringLeavesChargedRingsOutOfTheList() {
        // The test turns on both the global flag and, below, the per-request filter before
        // parsing.
        AppConfig.RING_NEED_CHARGE = true;
        byte[] reply = QueryUserStoreRingResponse.newBuilder()
                .setRetcode("0000").setPx(2).setTotal(2)
                .addData(RingSimple.newBuilder().setId("free").setTitle("免费").setCharge("0"))
                .addData(RingSimple.newBuilder().setId("paid").setTitle("付费").setCharge("1"))
                .build().toByteArray();
        // Only parseResult is exercised, so the default request instance is enough.
        QueryUserStoreRingReqParams params = new QueryUserStoreRingReqParams(
                QueryUserStoreRingRequest.getDefaultInstance(), "another-user");
        params.setFilterCharge(true);

        QueryColRingsResult result = (QueryColRingsResult) params.parseResult(reply);

        assertEquals("0000", result.retcode);
        assertEquals(1, result.data.size());
        // The kept ring is the one with charge "0". With px 2 in the reply, its pageNo works out
        // to 2 - 1 = 1.
        assertEquals("free", result.data.get(0).id);
        // 页码为 px - 1
        assertEquals(1, result.data.get(0).pageNo);
    }
}
