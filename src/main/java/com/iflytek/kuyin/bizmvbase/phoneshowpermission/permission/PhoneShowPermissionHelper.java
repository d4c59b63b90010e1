/*
 * Maps the phone type reported by RomUtil to a permission-opening implementation and creates a new
 * instance on each call. Six known ROM types get their own classes, and every other type gets
 * CommonPermissionOpen.
 */
package com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission;

import com.iflytek.lib.utility.phoneshow.PhoneType;
import com.iflytek.lib.utility.phoneshow.RomUtil;
import com.iflytek.phoneshow.permission.HuaWeiPermissionOpen;
import com.iflytek.phoneshow.permission.IPermissionOpen;
import com.iflytek.phoneshow.permission.MeiZuPermissionOpen;
import com.iflytek.phoneshow.permission.OppoPermissionOpen;
import com.iflytek.phoneshow.permission.SumsungPermissionOpen;
import com.iflytek.phoneshow.permission.VivoPermissionOpen;
import com.iflytek.phoneshow.permission.XiaoMiPermissionOpen;

/**
 * 按本机系统（ROM）选权限的打开方式；没有专门方式的机型用系统通用的设置页
 */
public class PhoneShowPermissionHelper {

    public static IPermissionOpen getPermissionOpenOpenByType() {
        PhoneType type = RomUtil.getPhoneType();
        if (type == PhoneType.PHONE_TYPE_XIAOMI) {
            return new XiaoMiPermissionOpen();
        } else if (type == PhoneType.PHONE_TYPE_HUAWEI) {
            return new HuaWeiPermissionOpen();
        } else if (type == PhoneType.PHONE_TYPE_OPPO) {
            return new OppoPermissionOpen();
        } else if (type == PhoneType.PHONE_TYPE_VIVO) {
            return new VivoPermissionOpen();
        } else if (type == PhoneType.PHONE_TYPE_MEIZU) {
            return new MeiZuPermissionOpen();
        } else if (type == PhoneType.PHONE_TYPE_SUMSUNG) {
            return new SumsungPermissionOpen();
        }
        // Reached for any unlisted type, including a null type from RomUtil.
        return new CommonPermissionOpen();
    }
}
