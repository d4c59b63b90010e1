/*
 * Reports whether the calling process, or this app, holds READ_CONTACTS, using
 * checkCallingOrSelfPermission.
 */
package com.iflytek.smartcall.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 通讯录权限：来电秀按联系人显示时需要读取通讯录
 */
public class ContactPermissionHelper {

    public static boolean hasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
