/*
 * Request parameters for the community module's q_talentrank call, paged by the px cursor and the
 * ps size, with the response read as QTalentRankResult. Like cols, it returns a null cache key,
 * and its routing methods are kept out of the serialized body.
 */
package com.iflytek.http.protocol.v6;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractUseCahcePrevReqParams;

public class q_talentrank extends AbstractUseCahcePrevReqParams
{
    public String a;//	用户id
    public String px;//	游标
    public String ps;//	上页获取最大数
    public String usid;//	联合会员id
    public String v;//	版本号


    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType()
    {
        return QTalentRankResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getCacheKey()
    {
        return null;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule()
    {
        return "community";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName()
    {
        return "q_talentrank";
    }
}
