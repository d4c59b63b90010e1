/*
 * Detects a MIUI ROM by running the getprop shell command for a system property, and checks an
 * app-ops permission by calling AppOpsManager.checkOp through reflection. isMiuiRom stores the
 * version name in a shared static field that getMiuiVersion later reads, so isMiuiRom must be
 * called first.
 */
package com.iflytek.callshow.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {

    public static final String ROM_MIUI_V5 = "v5";
    public static final String ROM_MIUI_V6 = "v6";
    /**
     * Set only by isMiuiRom; until that runs it stays null and getMiuiVersion returns null.
     */
    public static String miuiVerName;

    public enum MIUI {
        V5, V6
    }

    /**
     * 是否是Miui系统
     */
    public static boolean isMiuiRom() {
        miuiVerName = getSystemProperty("ro.miui.ui.version.name");
        // An empty result counts as not MIUI, the same as null from a failed command.
        return miuiVerName != null && !"".equals(miuiVerName);
    }

    public static MIUI getMiuiVersion() {
        if (ROM_MIUI_V5.equalsIgnoreCase(miuiVerName)) {
            return MIUI.V5;
        } else if (ROM_MIUI_V6.equalsIgnoreCase(miuiVerName)) {
            return MIUI.V6;
        } else {
            return null;
        }
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Only the first line of output is read; null comes back when the command cannot be
            // started or prints nothing.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * 是否允许使用悬浮窗
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isMiuiFloatWindowOpAllowed(Context context) {
        // On SDK 19 and later the answer comes from app op 24 via checkOp; earlier versions test a
        // bit in the application flags instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? checkOp(context, 24)
                : (context.getApplicationInfo().flags & 0x8000000) != 0;
    }

    @TargetApi(19)
    public static boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(context.APP_OPS_SERVICE);
            try {
                // Any exception here, including a null or non-Integer result from the reflective
                // call, falls through to false, as does an SDK below 19.
                int property = (Integer) ReflectUtils.invokeMethod(manager, "checkOp", op, Binder.getCallingUid(), context.getPackageName());
                // 0 即 AppOpsManager.MODE_ALLOWED，代表允许
                return property == 0;
            } catch (Exception e) {

            }
        }
        return false;
    }

}
