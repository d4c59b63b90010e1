/*
 * Carries the five string fields of the page's result JSON, filled by fastjson by field name and
 * passed between activities as a Serializable extra.
 */
package com.iflytek.kuyin.bizringbase.colorring;

import java.io.Serializable;

/**
 * 彩铃设置页面回传的设置结果，用于统计设置结果事件
 */
public class ColorringSetresultLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 彩铃功能的开通方式 */
    public String d_cropentype;
    /** 会员的开通方式 */
    public String d_vipopentype;
    /** 设置类型 */
    public String d_type;
    /** 设置结果 */
    public String d_result;
    /** 失败原因 */
    public String d_failreason;
}
