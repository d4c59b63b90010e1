/*
 * Wraps a ModifyUserInfoRequest for the protobuf request layer. It names the
 * ModifyUserInfoApiService endpoint, posts with domain key 6, and turns the ModifyUserInfoResponse
 * bytes into a plain BaseResult.
 */
package com.iflytek.kuyin.bizuser.editaccount.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.ModifyUserInfoRequestProtobuf;
import com.iflytek.kuyin.service.entity.ModifyUserInfoResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 修改用户资料（昵称、签名、头像、性别；只改请求里带了的项）
 */
public final class ModifyUserInfoParams extends AbsPBRequestParams<ModifyUserInfoRequestProtobuf.ModifyUserInfoRequest> {

    public ModifyUserInfoParams(ModifyUserInfoRequestProtobuf.ModifyUserInfoRequest requestPb) {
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
        return "com.iflytek.kuyin.service.api.common.account.api.ModifyUserInfoApiService";
    }

    @Override
    public BaseResult parseResult(byte[] result) {
        try {
            // Copies only retcode, retdesc and tc; the callers in this package then call
            // requestSuccess on this result.
            ModifyUserInfoResponseProtobuf.ModifyUserInfoResponse response = ModifyUserInfoResponseProtobuf.ModifyUserInfoResponse.parseFrom(result);
            BaseResult baseResult = new BaseResult();
            baseResult.retcode = response.getRetcode();
            baseResult.retdesc = response.getRetdesc();
            baseResult.tc = response.getTc();
            return baseResult;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // A body that fails to parse gives null, which the listeners in ModifyUserInfoHelper and
        // ChangeHeadPortraitPresenter treat as a failure.
        return null;
    }
}
