/*
 * Carries one SetRingHistoryRequest to the server and turns the reply bytes into a plain
 * BaseResult that holds only retcode, retdesc and tc. The request name, method and domain key tell
 * the HTTP layer where and how to send it.
 */
package com.iflytek.kuyin.bizringbase.setlocalring;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.SetRingHistoryRequestProtobuf.SetRingHistoryRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 记录一次本地设铃（tp：1来电，2短信，3闹钟，4通知）的请求参数
 */
public class SetRingHistoryParams extends AbsPBRequestParams<SetRingHistoryRequest> {

    public SetRingHistoryParams(SetRingHistoryRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            // Malformed bytes throw here and end at the null return below.
            BaseResponse response = BaseResponse.parseFrom(data);
            BaseResult result = new BaseResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Callers get null rather than an exception, and SetLocalRingRequestHelper logs that as a
        // failure.
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.SetRingHistoryApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getKuyinDomainKey() {
        // Same key as StoreRingParams, while SearchMVParams uses 0.
        return 3;
    }
}
