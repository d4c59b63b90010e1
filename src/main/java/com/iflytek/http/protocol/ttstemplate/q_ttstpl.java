/*
 * Request parameters for "q_ttstpl" in the "common" module, whose reply is parsed as
 * TTSTemplateResult. The overrides carry serialize = false so these getters stay out of the sent
 * parameters. TTSTemplateLoader passes an instance to KuyinReqParamsUtils.setCommonParams before
 * sending.
 */
package com.iflytek.http.protocol.ttstemplate;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

public class q_ttstpl extends AbstractNoneCacheRequestParams {
    public String di;
    public String an;
    public String cn;
    public String v;
    public String pi;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        return TTSTemplateResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "common";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "q_ttstpl";
    }
}
