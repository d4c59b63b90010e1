/*
 * Builds the login request wrapper and converts a LoginResponse into a LoginResult that holds both
 * the user profile and a separate RftokenResult. The constructor records the account type, the
 * account and the user id from the request. parseResult sees only bytes and needs these values to
 * fill in the phone binding and the token's ui. A malformed response yields null.
 */
package com.iflytek.corebusiness.request.account;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.UserBind;
import com.iflytek.corebusiness.request.biz.RftokenResult;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.LoginRequestProtobuf.LoginRequest;
import com.iflytek.kuyin.service.entity.LoginResponseProtobuf.LoginResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.NumberUtil;

import java.util.ArrayList;

/**
 * 登录参数
 *
 */
public class LoginParams
        extends AbsPBRequestParams<LoginRequest> {

    /**
     * 用户id
     */
    public String mUi;

    /**
     * 登录的账号类型与账号（手机号登录时为手机号）
     */
    public String mAcctp;
    /**
     * Set together with mAcctp in the constructor; both stay null when the request is null.
     */
    public String mAcc;

    public LoginParams(LoginRequest request) {
        super(request);

        if(request != null) {
            mAcctp = request.getAcctp();
            mAcc = request.getAcc();
            ApiBaseRequest breq = request.getBreq();
            if(breq != null) {
                mUi = breq.getUi();
            }
        }
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            LoginResponse response = LoginResponse.parseFrom(data);

            LoginResult result = new LoginResult();

            result.user = new User(response.getUser());
            // Any isnew value other than 1 counts as an existing user.
            result.user.isNew = response.getIsnew() == 1;
            // The same money value is also stored in result.money below.
            result.user.loginCoin = response.getMoney();
            // 手机号登录：回复的绑定账号里没有手机号时，记下登录用的号码
            if ("1".equals(mAcctp) && mAcc != null && !mAcc.isEmpty() && result.user.getPhoneNumber() == null) {
                UserBind phone = new UserBind();
                phone.acctp = 1;
                phone.acc = mAcc;
                // The User built from the response may have no bind list, so one is created before
                // the phone entry is added.
                if (result.user.userBinds == null) {
                    result.user.userBinds = new ArrayList<>();
                }
                result.user.userBinds.add(phone);
            }

            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();

            // Unlike the bind request, the tokens go into a nested RftokenResult rather than into
            // the result itself.
            result.tokenResult = new RftokenResult();
            result.tokenResult.actk = response.getActk();
            result.tokenResult.rftk = response.getRftk();
            result.tokenResult.ep = response.getEp();
            // Example: an ep of 3600 gives a validTime of the current time plus 3,600,000 ms.
            result.tokenResult.validTime = NumberUtil.parseLong(response.getEp()) * 1000L + System.currentTimeMillis(); // ep单位为“秒”
            result.tokenResult.ui = mUi;

            result.money = response.getMoney();

            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Null only when the bytes fail to parse.
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.account.api.LoginApiService";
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
