/*
 * Holds the keys and event IDs shared by the analytics helper.
 */
package com.iflytek.corebusiness.idata;

public class IDataConstants {

    /**
     * Map keys that callers use to describe event outcomes.
     */
    public static final String RESULT_KEY = "result";
    public static final String FROM_KEY = "from";
    public static final String DESCRIPTION_KEY = "desc";

    /**
     * 模块的分割点
     */
    public static final String MODULE_SPLITE = "_";

    /**
     * Each event ID has the form module, "_", then number; IDataHelper.onEvent takes the part
     * before the underscore as the module ID, e.g. "A001" for "A001_0001".
     */
    public static final String EVENT_CLICK_SET_RINGTONE = "A001_0001";
    public static final String EVENT_CLICK_DOWNLOAD_RING = "A001_0002";
    public static final String EVENT_CLICK_RINGTONE_TYPE = "A001_0003";

    //订购铃音会员结果
    public static final String EVENT_ORDER_RINGTONE_VIP_RESULT = "A001_0008";
    //下载铃音回调结果
    public static final String EVENT_CLICK_DOWNLOAD_RING_RESULT = "A001_0009";
    //设置铃音回调结果
    public static final String EVENT_CLICK_SET_RINGTONE_RESULT = "A001_0010";

    //进入登录页
    public static final String EVENT_ENTER_LOGIN_PAGE = "A000_0001";
    //登录结果
    public static final String EVENT_LOGIN_RESULT = "A000_0003";
}
