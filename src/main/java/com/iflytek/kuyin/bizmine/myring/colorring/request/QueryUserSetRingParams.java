/*
 * Wraps a QueryUserSetRingRequest protobuf for the HTTP layer and turns the binary reply into a
 * QueryUserSetRingResult. The reply is parsed as a QueryUserStoreRingResponse. The status and
 * paging fields retcode, retdesc, tc, px and total are copied across, and each RingSimple becomes
 * a RingResItem.
 */
package com.iflytek.kuyin.bizmine.myring.colorring.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.service.entity.QueryUserSetRingRequestProtobuf.QueryUserSetRingRequest;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingResponseProtobuf.QueryUserStoreRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 查询用户设置（已订购）的彩铃，回复为一页铃声（QueryUserStoreRingResponse）
 */
public class QueryUserSetRingParams extends AbsPBRequestParams<QueryUserSetRingRequest> {

    public QueryUserSetRingParams(QueryUserSetRingRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            QueryUserStoreRingResponse response = QueryUserStoreRingResponse.parseFrom(bytes);
            QueryUserSetRingResult result = new QueryUserSetRingResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            // On a successful parse, data is always a new list, empty (not null) when the reply
            // holds no rings.
            result.data = new ArrayList<>();
            for (RingSimple ring : response.getDataList()) {
                // Every item gets 0 and the reply's tc as extra arguments, the same as in
                // QueryUserDefaultRingParams.
                result.data.add(new RingResItem(ring, 0, response.getTc()));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getKuyinDomainKey() {
        // Uses the same domain key, 3, as QueryUserDefaultRingParams.
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.QueryUserSetRingApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
