/*
 * Holds four yes/no flags that a charging web page returns as strings, and exposes each one as a
 * boolean.
 */
package com.iflytek.corebusiness.model.biz;

import java.io.Serializable;

/**
 * 付费铃声H5页面回传的结果（JSON）：值为"1"表示是
 */
public class H5ChargeRingResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each getter compares its string against this constant with the constant first, so null, "0"
     * or any other value reads as false.
     */
    private static final String YES = "1";

    /** 会员状态是否有变化 */
    public String vipchange;
    /** 铃声是否已变为免费 */
    public String free;
    /** 铃声是否已购买 */
    public String charged;
    /** 是否继续执行原来的操作（如下载） */
    public String dotarget;

    public boolean vipChange() {
        return YES.equals(vipchange);
    }

    public boolean isFree() {
        return YES.equals(free);
    }

    public boolean charged() {
        return YES.equals(charged);
    }

    public boolean doTarget() {
        return YES.equals(dotarget);
    }
}
