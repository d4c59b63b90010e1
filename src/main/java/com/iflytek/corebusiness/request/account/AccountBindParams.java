/*
 * Wraps an account-bind protobuf request for the HTTP layer and turns the raw response bytes into
 * an RftokenResult. The constructor copies the user id out of the request's base block because
 * parseResult receives only bytes and needs that id to stamp onto the token result. The request
 * name, the POST method and domain key 6 are fixed for this class.
 */
package com.iflytek.corebusiness.request.account;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.request.biz.RftokenResult;
import com.iflytek.kuyin.service.entity.AccountBindRequestProtobuf.AccountBindRequest;
import com.iflytek.kuyin.service.entity.AccountBindResponseProtobuf.AccountBindResponse;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.NumberUtil;

/**
 * 账号绑定参数
 *
 */
public class AccountBindParams
        extends AbsPBRequestParams<AccountBindRequest> {
    
    /**
     * 用户id
     */
    public String mUi;

    public AccountBindParams(AccountBindRequest request) {
        super(request);

        // Both checks leave mUi null when there is no request or no base block, and the result
        // then carries a null ui.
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
            AccountBindResponse response = AccountBindResponse.parseFrom(data);

            RftokenResult result = new RftokenResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.actk = response.getActk();
            result.rftk = response.getRftk();
            result.ep = response.getEp();
            // ep is a lifetime in seconds. If it parses to 7200, validTime is the current time
            // plus 7,200,000 ms.
            result.validTime = NumberUtil.parseLong(response.getEp()) * 1000L + System.currentTimeMillis(); // 有效时间
            result.ui = mUi;

            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Reached only when the bytes are not a valid AccountBindResponse, so callers must handle
        // a null result.
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.account.api.BindApiService";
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
