/*
 * Adds the looked-up phone number to BaseResult's status fields; pno stays null until assigned.
 */
package com.iflytek.corebusiness.request.account;

import com.iflytek.lib.http.result.BaseResult;

/**
 * 按令牌查询到的手机号
 */
public class QueryPhoneNumberResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * 手机号
     */
    public String pno;
}
