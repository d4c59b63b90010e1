/*
 * Tells which maker's system the phone runs, using the manufacturer and brand text from Build.
 * Reads the MIUI and Funtouch versions from system properties, by reflection on
 * android.os.SystemProperties. getSystemProperty serves both version checks and turns any
 * reflection failure into null. Each check then reads that null as not being on that system.
 */
package com.iflytek.lib.utility.phoneshow;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * Which maker's system the phone runs, and its version.
 */
public class RomUtil {

    public static PhoneType getPhoneType() {
        // Manufacturer and brand are joined and lower-cased, so either field can match. The checks
        // run in order and the first hit wins: "Xiaomi Redmi" gives PHONE_TYPE_XIAOMI.
        String brand = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        if (brand.contains("xiaomi") || brand.contains("redmi")) {
            return PhoneType.PHONE_TYPE_XIAOMI;
        }
        // Honor-branded phones are grouped with Huawei here.
        if (brand.contains("huawei") || brand.contains("honor")) {
            return PhoneType.PHONE_TYPE_HUAWEI;
        }
        if (brand.contains("oppo")) {
            return PhoneType.PHONE_TYPE_OPPO;
        }
        if (brand.contains("vivo")) {
            return PhoneType.PHONE_TYPE_VIVO;
        }
        if (brand.contains("meizu")) {
            return PhoneType.PHONE_TYPE_MEIZU;
        }
        if (brand.contains("oneplus")) {
            return PhoneType.PHONE_TYPE_ONEPLUS;
        }
        if (brand.contains("samsung")) {
            return PhoneType.PHONE_TYPE_SUMSUNG;
        }
        return PhoneType.PHONE_TYPE_OTHER;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            // get is a static method, so invoke gets a null receiver.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any failure here, such as a missing class or method or refused access, reads as no
            // property.
            return null;
        }
    }

    /**
     * The MIUI major version ("V12" gives 12), -1 when the system is no MIUI.
     */
    public static int getMiuiVersion() {
        String name = getSystemProperty("ro.miui.ui.version.name");
        // Fewer than two characters leaves nothing after the leading letter to parse.
        if (name == null || name.length() < 2) {
            return -1;
        }
        try {
            // substring(1) drops the first character, so "V12" parses as 12. A rest that is not an
            // integer, such as "V12.5", falls to -1.
            return Integer.parseInt(name.substring(1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * True on Funtouch OS 4 or later (vivo).
     */
    public static boolean isFuntouch4OrHigher(Context context) {
        // The context argument is not used; only the system property decides.
        String version = getSystemProperty("ro.vivo.os.version");
        if (version == null || version.length() == 0) {
            return false;
        }
        try {
            // Parsed as a float, so "4.0" and "4.5" pass and "3.9" fails. Text such as "4.0.1"
            // throws and gives false.
            return Float.parseFloat(version) >= 4.0f;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
