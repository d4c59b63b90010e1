/*
 * Adds one public text field, efftime, to the base smart-call result and has no logic of its own.
 */
package com.iflytek.http.protocol.set_cr;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * 设置默认彩铃的返回：retcode/retdesc 之外，设置生效的时间说明
 */
public class Set_crResult extends BaseSmartCallResult {
    private static final long serialVersionUID = 1L;

    /** 设置生效的时间说明 */
    public String efftime;
}
