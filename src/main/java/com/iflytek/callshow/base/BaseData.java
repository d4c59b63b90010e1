/*
 * Holds the device model and API level, read once at class load, plus a shared mutable list that
 * other code fills.
 */
package com.iflytek.callshow.base;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class BaseData {
    public static final String pHONE_MODEL = android.os.Build.MODEL; // 手机型号
    public static final int currentapiVersion = android.os.Build.VERSION.SDK_INT; // 手机API版本
    public static List callShowTags = new ArrayList(); // 接口返回的分类列表
}
