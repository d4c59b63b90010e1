/*
 * Holds the contacts permission request code, 100, the same number the call log helper uses.
 */
package com.iflytek.corebusiness.helper;

public final class ContactsPermissionHelperKt {
    /**
     * 获取通讯录权限
     */
    public static final int REQUEST_CODE_PERMISSION_CONTACTS = 100;

}
