package com.iflytek.utility.internal;

import android.os.Build;

/**
 * 系统版本差异：选图时用哪种 Intent。
 */
public final class PlatformCompat {

    private PlatformCompat() {
    }

    /**
     * 4.4 起图库选图交给系统的文件选择器（ACTION_GET_CONTENT，type image/*），返回的 Uri 未必属于
     * MediaStore；更早的系统用 ACTION_PICK 从 MediaStore 图片库里选。
     */
    public static boolean useGetContent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
