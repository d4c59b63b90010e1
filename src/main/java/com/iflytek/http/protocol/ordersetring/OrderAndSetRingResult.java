/*
 * Adds the ring's effective time, the reply's efftime text, to the base reply codes.
 */
package com.iflytek.http.protocol.ordersetring;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * 0元订购并设置彩铃的返回：retcode/retdesc 之外，彩铃生效时间
 */
public class OrderAndSetRingResult extends BaseSmartCallResult {
    private static final long serialVersionUID = 1L;

    public String efftime;
}
