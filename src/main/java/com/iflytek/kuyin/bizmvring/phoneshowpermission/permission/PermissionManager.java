/*
 * getPermissionChecker builds a new PermissionChecker on every call, around the opener that
 * PhoneShowPermissionHelper selects. Nothing is cached between calls.
 */
package com.iflytek.kuyin.bizmvring.phoneshowpermission.permission;

import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.PhoneShowPermissionHelper;

/**
 * 按本机系统（ROM）给出权限页的设置方式
 */
public class PermissionManager {

    public static PermissionChecker getPermissionChecker() {
        return new PermissionChecker(PhoneShowPermissionHelper.getPermissionOpenOpenByType());
    }
}
