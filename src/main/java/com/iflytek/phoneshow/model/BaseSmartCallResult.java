/*
 * Common reply shape whose success flag is derived from retcode.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.http.protocol.BaseResult;

/**
 * 来电秀 / 酷音接口的通用返回：retcode 为 "0000" 时成功，retdesc 为说明文字
 */
public class BaseSmartCallResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static final String RETCODE_SUCCESS = "0000";

    public String retcode;
    public String retdesc;

    @Override
    @JSONField(serialize = false)
    public boolean requestSuc() {
        // The constant comes first, so a reply without a retcode counts as a failure instead of
        // throwing. serialize=false keeps this derived flag out of the JSON output.
        return RETCODE_SUCCESS.equals(retcode);
    }
}
