/*
 * Feeds a serialized QueryMVListResponse to a store-type QueryMVListParams. It checks the parsed
 * result class, the success and paging flags, the px cursor, how items map to list entries, and
 * the service name the request targets.
 */
package com.iflytek.kuyin.bizmine.request.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.kuyin.service.entity.MVSimpleProtobuf.MVSimple;
import com.iflytek.kuyin.service.entity.QueryMVListResponseProtobuf.QueryMVListResponse;
import com.iflytek.kuyin.service.entity.QueryUserStoreMVRequestProtobuf.QueryUserStoreMVRequest;
import com.iflytek.lib.http.result.BaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryMVListParamsTest {

    @Test
    public void aCollectedPageBecomesTheStoreResultWithItsCursor() {
        // The reply has retcode 0000, total 3 and two items. The test expects success and hasMore,
        // px 2 carried over, title mapped to name, and pri 1 giving isPrivate on the first item.
        byte[] reply = QueryMVListResponse.newBuilder().setRetcode("0000").setPx(2).setTotal(3)
                .addData(MVSimple.newBuilder().setId("m1").setTitle("a").setPri(1))
                .addData(MVSimple.newBuilder().setId("m2").setTitle("b"))
                .build().toByteArray();
        // TYPE_STORE is what the test expects to select QueryMVStoreHistoryResult and the store
        // service name.
        QueryMVListParams params = new QueryMVListParams(QueryUserStoreMVRequest.newBuilder().setQdusid("u").build(),
                QueryMVListParams.TYPE_STORE);

        BaseResult result = params.parseResult(reply);

        assertTrue(result instanceof QueryMVStoreHistoryResult);
        assertTrue(result.requestSuccess() && result.hasMore());
        assertEquals(2, result.px);
        assertEquals(2, QueryMVListParams.getList(result).size());
        assertEquals("a", QueryMVListParams.getList(result).get(0).name);
        assertTrue(QueryMVListParams.getList(result).get(0).isPrivate);
        assertTrue(params.getRequestName().endsWith("QueryUserStoreMVApiService"));
    }
}
