/*
 * Carries one StoreRingRequest to the server, using the tp value to collect or uncollect a ring.
 * It turns the reply bytes into a BaseResult holding only retcode, retdesc and tc, and the parsing
 * is the same as in SetRingHistoryParams.
 */
package com.iflytek.kuyin.bizringbase.store.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.StoreRingRequestProtobuf.StoreRingRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 收藏/取消收藏铃声的请求参数（tp：1收藏，0取消收藏）
 */
public class StoreRingParams extends AbsPBRequestParams<StoreRingRequest> {

    public StoreRingParams(StoreRingRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            // Malformed bytes throw here and fall through to the null return.
            BaseResponse response = BaseResponse.parseFrom(data);
            BaseResult result = new BaseResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Callers must handle null for an unreadable reply.
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.StoreRingApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getKuyinDomainKey() {
        // Same domain key as SetRingHistoryParams.
        return 3;
    }
}
