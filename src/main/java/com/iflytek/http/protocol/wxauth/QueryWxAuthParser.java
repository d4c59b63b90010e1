/*
 * Turns the JSON answer of the WeChat auth request into a QueryWxAuthResult. The outer JSON is
 * bound to WxAuthResultBean, and that bean's wxuserinfo text is parsed a second time as a
 * WxUserInfoBean.
 */
package com.iflytek.http.protocol.wxauth;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.bean.WxAuthResultBean;
import com.iflytek.http.bean.WxUserInfoBean;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.JsonResultParser;
import com.iflytek.utility.StringUtils;

public final class QueryWxAuthParser extends JsonResultParser
{
    @Override
    protected final BaseResult parseJson(String jsonString)
    {
        QueryWxAuthResult result = new QueryWxAuthResult();
        WxAuthResultBean resultBean = JSONObject.parseObject(jsonString, WxAuthResultBean.class);
        // wxuserinfo holds JSON as a string, so it needs its own parse.
        WxUserInfoBean userInfoBean = JSONObject.parseObject(resultBean.wxuserinfo, WxUserInfoBean.class);
        // A user is accepted only when both openid and nickname are present. Otherwise the
        // server's own codes are discarded and a fixed failure with code 9000 is reported.
        if (userInfoBean == null || StringUtils.isBlank(userInfoBean.openid) || StringUtils.isBlank(userInfoBean.nickname))
        {
            result.returnDesc = "授权失败，请稍后重试";
            result.returnCode = "9000";
            result.status = "failure";
        }
        else
        {
            result.returnCode = resultBean.result.returnCode;
            result.returnDesc = resultBean.result.returnDesc;
            result.status = resultBean.result.status;
            result.mUserInfo = userInfoBean;
        }
        return result;
    }
}
