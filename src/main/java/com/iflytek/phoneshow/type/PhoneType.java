package com.iflytek.phoneshow.type;

/**
 * 手机厂商（ROM）类型，决定悬浮窗类型和权限设置页的打开方式
 */
public enum PhoneType {
    PHONE_TYPE_UNKNOWN,
    PHONE_TYPE_CHUIZI,
    PHONE_TYPE_XIAOMI,
    PHONE_TYPE_COOLPAD,
    PHONE_TYPE_HUAWEI,
    PHONE_TYPE_OPPO,
    PHONE_TYPE_SUMSUNG,
    PHONE_TYPE_VIVO,
    PHONE_TYPE_MEIZU,
    PHONE_TYPE_LENOVO,
    PHONE_TYPE_GIONEE,
    PHONE_TYPE_LETV
}
