/*
 * Gives the video VIP price string from the runtime config, or "6" when the config has no such
 * value.
 */
package com.iflytek.corebusiness.config;

import android.text.TextUtils;

/**
 * 会员价格：取服务端下发的运行时配置，未下发时用默认价格
 */
public class VipUtil {

    /**
     * 视频会员价格（元/月）的配置键
     */
    public static final String KEY_MV_VIP_PRICE = "u.mv.vip.pl";
    public static final String DEFAULT_MV_VIP_PRICE = "6";

    private static final VipUtil sInstance = new VipUtil();

    private VipUtil() {
    }

    public static VipUtil getInstance() {
        return sInstance;
    }

    public String getMVVipPrice() {
        String price = GlobalConfigCenter.getInstance().getConfig(KEY_MV_VIP_PRICE);
        // " 9 " gives "9"; a value of spaces only passes the empty check and is trimmed to "".
        return TextUtils.isEmpty(price) ? DEFAULT_MV_VIP_PRICE : price.trim();
    }
}
