/*
 * Request parameters for the follow/unfollow-user call. The class wraps a built StoreUserRequest
 * protobuf and gives the HTTP layer the service name, the POST method and the domain key.
 * parseResult decodes the reply as the common BaseResponse and copies its return code, description
 * and tc into a new BaseResult.
 */
package com.iflytek.corebusiness.store;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.StoreUserRequestProtobuf.StoreUserRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 关注/取消关注用户的请求参数（tp：1关注，0取消关注）
 */
public class StoreUserParams extends AbsPBRequestParams<StoreUserRequest> {

    public StoreUserParams(StoreUserRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            // Bytes that are not a valid BaseResponse are logged, and the method returns null.
            // StorePresenter.onResponse treats that null as a failure.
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
        return "com.iflytek.kuyin.service.api.common.account.api.StoreUserApiService";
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
