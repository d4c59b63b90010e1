/*
 * Request parameters for the resource module's cols call, whose response is read as
 * ResourceColsResult. The public string fields form the serialized request, while the overridden
 * methods are excluded by their annotations. getCacheKey returns null, so this request supplies no
 * cache key of its own.
 */
package com.iflytek.http.protocol.v6;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractUseCahcePrevReqParams;

public class cols extends AbstractUseCahcePrevReqParams
{
    public String p;//	平台类型
    public String v;//	版本号
    public String a;//	安卓会员id
    public String usid;//	联合会员id
    public String pi;//	设备id
    public String rv;//	编码类型
    public String id;//	精选集或包id
    public String cn;//	分类名称
    public String an;//	标题名称
    public String ct;//	歌手或作者
    public String ps;//	上页获取最大数
    public String px;//	游标
    public String di;


    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType()
    {
        return ResourceColsResult.class;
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
        return "resource";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName()
    {
        return "cols";
    }
}
