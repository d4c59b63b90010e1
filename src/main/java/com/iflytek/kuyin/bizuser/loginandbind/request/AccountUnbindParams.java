package com.iflytek.kuyin.bizuser.loginandbind.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.AccountUnbindRequestProtobuf.AccountUnbindRequest;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 解除绑定一个第三方账号
 */
public class AccountUnbindParams extends AbsPBRequestParams<AccountUnbindRequest> {

    public AccountUnbindParams(AccountUnbindRequest request) {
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
        return "com.iflytek.kuyin.service.api.common.account.api.UnbindApiService";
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
