/*
 * Describes one set_cr call as public fields. The getters are marked serialize = false so
 * fastjson, which would otherwise treat them as properties, leaves resultType, module and
 * requestName out of the JSON. They only tell the request layer the reply class, the service path
 * and the command name.
 */
package com.iflytek.http.protocol.set_cr;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 把铃音库中的一首彩铃设为号码的默认彩铃（set_cr），返回 Set_crResult
 */
public class Set_crParams extends AbstractNoneCacheRequestParams {
    // 公共参数，由 KuyinReqParamsUtils.setKYCommonParams 填写
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;

    /** 号码 */
    public String phone;
    /** 彩铃编号 */
    public String crno;
    /** 歌手名 */
    public String un;
    /** 彩铃名 */
    public String wnm;
    /** 号码的运营商类型（1 移动、2 联通、3 电信） */
    public String ct;
    /** 号码所在省份 */
    public String province;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        return Set_crResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "DiyRing31ClientProxyService/v5";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "set_cr";
    }
}
