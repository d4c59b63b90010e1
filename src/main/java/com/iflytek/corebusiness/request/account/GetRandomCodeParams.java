/*
 * Sends a prebuilt GetRandomCodeRequest as a POST protobuf call to the named account service and
 * reads back only the common status. The reply is a bare BaseResponse, so parseResult fills a
 * plain BaseResult with retcode, retdesc and tc.
 */
package com.iflytek.corebusiness.request.account;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.GetRandomCodeRequestProtobuf.GetRandomCodeRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 获取短信验证码（随机码）参数：服务端向 pno 发送短信验证码，登录或绑定时作为 chktk 提交
 */
public class GetRandomCodeParams extends AbsPBRequestParams<GetRandomCodeRequest> {

    public GetRandomCodeParams(GetRandomCodeRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            BaseResponse response = BaseResponse.parseFrom(data);
            BaseResult result = new BaseResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.account.api.GetRandomCodeApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getKuyinDomainKey() {
        return 6;
    }
}
