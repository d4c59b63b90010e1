package com.iflytek.lib.utility.phoneshow;

/**
 * Phone makers whose systems need their own permission steps.
 */
public enum PhoneType {
    PHONE_TYPE_XIAOMI,
    PHONE_TYPE_HUAWEI,
    PHONE_TYPE_OPPO,
    PHONE_TYPE_VIVO,
    PHONE_TYPE_MEIZU,
    PHONE_TYPE_ONEPLUS,
    PHONE_TYPE_SUMSUNG,
    PHONE_TYPE_OTHER
}
