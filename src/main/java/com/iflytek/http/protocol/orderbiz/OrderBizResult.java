/*
 * Adds the number's colour ring status, cringstatus, to the base reply codes.
 */
package com.iflytek.http.protocol.orderbiz;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * 开通彩铃业务的返回：retcode/retdesc 之外，号码当前的彩铃状态（"1" 为已开通）
 */
public class OrderBizResult extends BaseSmartCallResult {
    private static final long serialVersionUID = 1L;

    public String cringstatus;

    /** 号码已是彩铃用户（开通请求失败时也可能已开通） */
    @JSONField(serialize = false)
    public boolean isCRUser() {
        // Any value other than "1" counts as not open, including null when the reply has no
        // cringstatus.
        return "1".equals(cringstatus);
    }
}
