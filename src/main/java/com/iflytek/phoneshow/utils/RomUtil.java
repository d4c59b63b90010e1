package com.iflytek.phoneshow.utils;

import android.os.Build;

import com.iflytek.phoneshow.type.PhoneType;

/**
 * 按 Build.MANUFACTURER / Build.BRAND 判断手机厂商
 */
public class RomUtil {

    public static PhoneType getPhoneType() {
        return getPhoneType(Build.MANUFACTURER, Build.BRAND);
    }

    static PhoneType getPhoneType(String manufacturer, String brand) {
        String m = ((manufacturer == null ? "" : manufacturer) + " " + (brand == null ? "" : brand)).toLowerCase();
        if (m.contains("smartisan")) {
            return PhoneType.PHONE_TYPE_CHUIZI;
        } else if (m.contains("xiaomi") || m.contains("redmi")) {
            return PhoneType.PHONE_TYPE_XIAOMI;
        } else if (m.contains("coolpad") || m.contains("yulong")) {
            return PhoneType.PHONE_TYPE_COOLPAD;
        } else if (m.contains("huawei") || m.contains("honor")) {
            return PhoneType.PHONE_TYPE_HUAWEI;
        } else if (m.contains("oppo")) {
            return PhoneType.PHONE_TYPE_OPPO;
        } else if (m.contains("samsung")) {
            return PhoneType.PHONE_TYPE_SUMSUNG;
        } else if (m.contains("vivo")) {
            return PhoneType.PHONE_TYPE_VIVO;
        } else if (m.contains("meizu")) {
            return PhoneType.PHONE_TYPE_MEIZU;
        } else if (m.contains("lenovo")) {
            return PhoneType.PHONE_TYPE_LENOVO;
        } else if (m.contains("gionee")) {
            return PhoneType.PHONE_TYPE_GIONEE;
        } else if (m.contains("letv") || m.contains("leeco") || m.contains("lemobile")) {
            return PhoneType.PHONE_TYPE_LETV;
        }
        return PhoneType.PHONE_TYPE_UNKNOWN;
    }
}
