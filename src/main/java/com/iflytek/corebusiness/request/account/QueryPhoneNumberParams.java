/*
 * Wraps a request that looks up a phone number by token and maps the response's return code,
 * description, tc and pno into a QueryPhoneNumberResult. The constructor keeps the user id from
 * the request's base block when both the request and the block exist. A response that fails to
 * parse is logged and returned as null, which callers must expect.
 */
package com.iflytek.corebusiness.request.account;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.QueryPhoneNoByTokenRequestProtobuf.QueryPhoneNoByTokenRequest;
import com.iflytek.kuyin.service.entity.QueryPhoneNoByTokenResponseProtobuf.QueryPhoneNoByTokenResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询手机号
 *
 */
public class QueryPhoneNumberParams extends AbsPBRequestParams<QueryPhoneNoByTokenRequest> {
    /**
     * 用户Id
     */
    public String mUi;

    public QueryPhoneNumberParams(QueryPhoneNoByTokenRequest request) {
        super(request);

        if(request != null) {
            ApiBaseRequest breq = request.getBreq();
            if(breq != null) {
                mUi = breq.getUi();
            }
        }
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryPhoneNoByTokenResponse response = QueryPhoneNoByTokenResponse.parseFrom(data);

            QueryPhoneNumberResult result = new QueryPhoneNumberResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // pno holds the phone number the server resolved. The other three fields are the same
            // status trio that the other parsers here copy.
            result.pno = response.getPno();

            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.account.api.QueryPhoneNoByTokenApiService";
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
