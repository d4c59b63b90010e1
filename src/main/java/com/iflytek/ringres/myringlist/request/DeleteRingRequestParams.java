/*
 * Protobuf request params for deleting one ring. The request is sent as a POST to the named ring
 * service, and the reply is read as a plain BaseResponse whose return code, description and tc are
 * copied into a BaseResult.
 */
package com.iflytek.ringres.myringlist.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.DeleteRingRequestProtobuf.DeleteRingRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 删除自己的一首DIY铃声
 */
public class DeleteRingRequestParams extends AbsPBRequestParams<DeleteRingRequest> {

    public DeleteRingRequestParams(DeleteRingRequest request) {
        super(request);
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.DeleteRingApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            // Bytes that are not a valid BaseResponse give null, which MyServerRingPresenter
            // treats as a failed delete and answers with the failure toast.
            BaseResponse response = BaseResponse.parseFrom(bytes);
            BaseResult result = new BaseResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }
}
