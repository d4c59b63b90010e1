/*
 * Holds request code 100, which CallLogPermissionHelper passes and checks in each permission
 * callback.
 */
package com.iflytek.corebusiness.helper;

public final class CallLogPermissionHelperKt {
    /**
     * 获取通话记录权限
     */
    public static final int REQUEST_CODE_PERMISSION_CALL_LOG = 100;

}
