/*
 * Builds the delete request from the board owner's id and the message id, together with the base
 * request parameters, and maps the plain BaseResponse reply into a BaseResult.
 */
package com.iflytek.kuyin.bizmine.mainpage.messageboard.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.DeleteLeaveWordRequestProtobuf.DeleteLeaveWordRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 删除用户留言板上的一条留言
 */
public class DeleteLeaveWordParams extends AbsPBRequestParams<DeleteLeaveWordRequest> {

    public DeleteLeaveWordParams(DeleteLeaveWordRequest request) {
        super(request);
    }

    public static DeleteLeaveWordParams create(String userId, String commentId) {
        DeleteLeaveWordRequest.Builder builder = DeleteLeaveWordRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // The presenter passes the board owner's id here, not the deleter's.
        builder.setUsid(userId);
        builder.setId(commentId);
        return new DeleteLeaveWordParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 6;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.user.api.DeleteLeaveWordApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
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
        // Reached only when the reply cannot be parsed; the presenter then reports a delete
        // failure with no message.
        return null;
    }
}
