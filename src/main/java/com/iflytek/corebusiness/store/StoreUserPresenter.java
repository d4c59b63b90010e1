/*
 * Builds the follow-user request for StorePresenter's toggle. The request carries the user's usid
 * as the target and tp 1 to follow or 0 to unfollow, along with the common request fields.
 */
package com.iflytek.corebusiness.store;

import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.StoreUserRequestProtobuf;
import com.iflytek.lib.http.params.IRequestParams;

/**
 * 关注或取消关注一位用户
 */
public class StoreUserPresenter extends StorePresenter<User> {

    @Override
    public IRequestParams getRequestParams(User storeItem, boolean status) {
        StoreUserRequestProtobuf.StoreUserRequest.Builder builder = StoreUserRequestProtobuf.StoreUserRequest.newBuilder();
        // The common base request fields are created fresh for every request.
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(storeItem.usid);
        builder.setTp(status ? 1 : 0);
        return new StoreUserParams(builder.build());
    }
}
