/*
 * Writes user settings in the smartcall module. cfgs is serialized as a list of cfg entries, each
 * a key k with JSON text v. For example, k "smartcall:userconfig" pairs with a v holding an
 * OpenNet such as {"opennet":"1"}. Only the base result comes back.
 */
package com.iflytek.smartcall.detail.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import java.util.List;

/**
 * 修改用户配置（m_userconfig），cfgs 为要写入的配置项
 */
public class m_userconfig extends AbstractNoneCacheRequestParams {
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;
    public List<cfg> cfgs;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        return BaseSmartCallResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "smartcall";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "m_userconfig";
    }
}
