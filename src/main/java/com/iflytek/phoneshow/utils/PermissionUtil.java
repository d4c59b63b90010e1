package com.iflytek.phoneshow.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 通过 AppOpsManager 查询应用操作权限（如 24 = 悬浮窗）的状态
 */
public class PermissionUtil {

    public enum CheckPermissionResultType {
        RESULT_TYPE_ALLOW,
        RESULT_TYPE_IGNORED,
        RESULT_TYPE_ERRORED,
        RESULT_TYPE_DEFAULT,
        RESULT_TYPE_FAILED
    }

    /** AppOpsManager 从 API 19 起才有 */
    public static boolean isCanUse() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static CheckPermissionResultType checkOp(Context context, int op) {
        if (!isCanUse()) {
            return CheckPermissionResultType.RESULT_TYPE_FAILED;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            switch (mode) {
                case AppOpsManager.MODE_ALLOWED:
                    return CheckPermissionResultType.RESULT_TYPE_ALLOW;
                case AppOpsManager.MODE_IGNORED:
                    return CheckPermissionResultType.RESULT_TYPE_IGNORED;
                case AppOpsManager.MODE_ERRORED:
                    return CheckPermissionResultType.RESULT_TYPE_ERRORED;
                default:
                    return CheckPermissionResultType.RESULT_TYPE_DEFAULT;
            }
        } catch (Exception e) {
            return CheckPermissionResultType.RESULT_TYPE_FAILED;
        }
    }
}
