/*
 * Wraps a QueryUserDefaultRingRequest protobuf and parses the reply as a single QueryRingResponse
 * into a QueryUserDefaultRingResult. Only retcode, retdesc and tc are copied, and a RingResItem is
 * made only when the reply holds a ring.
 */
package com.iflytek.kuyin.bizmine.request.biz;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.service.entity.QueryRingResponseProtobuf.QueryRingResponse;
import com.iflytek.kuyin.service.entity.QueryUserDefaultRingRequestProtobuf.QueryUserDefaultRingRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询用户手机号当前的（默认）彩铃，回复为一首铃声（QueryRingResponse）
 */
public class QueryUserDefaultRingParams extends AbsPBRequestParams<QueryUserDefaultRingRequest> {

    public QueryUserDefaultRingParams(QueryUserDefaultRingRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            QueryRingResponse response = QueryRingResponse.parseFrom(bytes);
            QueryUserDefaultRingResult result = new QueryUserDefaultRingResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // Without data, ringResItem stays at its default, so callers must handle "no current
            // ring".
            if (response.hasData()) {
                result.ringResItem = new RingResItem(response.getData(), 0, response.getTc());
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // A parse failure yields null.
        return null;
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.QueryUserDefaultRingApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
