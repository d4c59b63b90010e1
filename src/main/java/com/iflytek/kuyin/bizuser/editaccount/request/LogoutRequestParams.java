/*
 * Wraps a protobuf logout request for the HTTP layer with a fixed domain key, POST method and
 * service name, and turns the reply bytes into a BaseResult by reading them as a
 * ModifyUserInfoResponse.
 */
package com.iflytek.kuyin.bizuser.editaccount.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.LogoutRequestProtobuf;
import com.iflytek.kuyin.service.entity.ModifyUserInfoResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 注销账号
 *
 */
public final class LogoutRequestParams extends AbsPBRequestParams<LogoutRequestProtobuf.LogoutRequest> {

    public LogoutRequestParams(LogoutRequestProtobuf.LogoutRequest requestPb) {
        super(requestPb);
    }

    @Override
    public int getKuyinDomainKey() {
        return 6;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.account.api.LogoutApiService";
    }

    @Override
    public BaseResult parseResult(byte[] result) {
        // Copies only retcode, retdesc and tc into a new BaseResult; if the bytes are not a valid
        // message, the stack trace is printed and null is returned instead.
        try {
            ModifyUserInfoResponseProtobuf.ModifyUserInfoResponse response = ModifyUserInfoResponseProtobuf.ModifyUserInfoResponse.parseFrom(result);
            BaseResult baseResult = new BaseResult();
            baseResult.retcode = response.getRetcode();
            baseResult.retdesc = response.getRetdesc();
            baseResult.tc = response.getTc();
            return baseResult;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }
}
