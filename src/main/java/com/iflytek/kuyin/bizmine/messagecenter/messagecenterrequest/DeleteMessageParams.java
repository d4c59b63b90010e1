package com.iflytek.kuyin.bizmine.messagecenter.messagecenterrequest;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.DeleteMessageRequestProtobuf.DeleteMessageRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 删除消息中心里的一条消息
 */
public class DeleteMessageParams extends AbsPBRequestParams<DeleteMessageRequest> {

    public DeleteMessageParams(DeleteMessageRequest request) {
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
        return "com.iflytek.kuyin.service.api.common.message.api.DeleteMessageApiService";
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
