/*
 * Posts a prebuilt QueryUserRequest to the account user lookup service and parses the
 * QueryUserResponse into a QueryUserByTokenResult. The token lookup uses that same result type
 * because both services reply with QueryUserResponse.
 */
package com.iflytek.corebusiness.request.biz;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.service.entity.QueryUserRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryUserResponseProtobuf.QueryUserResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 按用户id查询用户
 */
public class QueryUserByIdParams
        extends AbsPBRequestParams<QueryUserRequestProtobuf.QueryUserRequest> {

    public QueryUserByIdParams(QueryUserRequestProtobuf.QueryUserRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryUserResponse response = QueryUserResponse.parseFrom(data);
            QueryUserByTokenResult result = new QueryUserByTokenResult();
            // If the reply has no user, user stays null even when retcode reports success, so
            // callers should check both.
            if (response.hasUser()) {
                result.user = new User(response.getUser());
            }
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Returns null only for bytes that are not a valid QueryUserResponse.
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.account.api.QueryUserApiService";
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
