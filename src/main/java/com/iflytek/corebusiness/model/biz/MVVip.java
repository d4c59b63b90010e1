/*
 * Holds the video-ringtone membership state and turns its status codes and expiry time into
 * booleans and a display date.
 */
package com.iflytek.corebusiness.model.biz;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 视频铃声会员状态
 */
public class MVVip implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 会员状态：0非会员，1会员
     */
    public int paysts;
    /**
     * 会员对话框状态：0非会员，1会员，2未登记，3已登记，4续订
     */
    public int paystsd;
    /**
     * 失效时间（毫秒）
     */
    public long et;
    /**
     * 剩余天数
     */
    public long rday;
    /**
     * 本地状态已过时，需要重新查询
     */
    public boolean needUpdate;

    public boolean isMVVip() {
        return paysts == 1;
    }

    /**
     * 需要登记/续订
     */
    public boolean needRegistMVVip() {
        // Codes 2 and 4 call for registering or renewing; codes 0, 1 and 3 do not.
        return paystsd == 2 || paystsd == 4;
    }

    /**
     * 失效日期，例如2024-3-5
     */
    public String getRDayStr() {
        // A zero or negative expiry gives an empty string instead of a 1970 date.
        if (et <= 0) {
            return "";
        }
        // A new formatter is built on each call. The pattern drops leading zeros, and the date
        // follows the device's default time zone.
        return new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).format(new Date(et));
    }
}
