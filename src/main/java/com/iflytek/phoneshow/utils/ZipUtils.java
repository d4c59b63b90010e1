/*
 * Unpacks a zip file into a directory through UnZipUtil, turning a missing file or any exception
 * into a false result.
 */
package com.iflytek.phoneshow.utils;

import com.iflytek.callshow.utils.zip.UnZipUtil;

import java.io.File;

/**
 * 解压主题包
 */
public class ZipUtils {

    /** 把 zipPath 解压到 outDir（覆盖同名文件）；包不存在或损坏时返回 false */
    public static boolean unzip(String zipPath, String outDir) {
        if (zipPath == null || !new File(zipPath).isFile()) {
            return false;
        }
        try {
            UnZipUtil.unZip(zipPath, outDir, true);
            // list() gives null when outDir is not a directory, and the check counts any entry
            // there, including ones present before this call.
            String[] names = new File(outDir).list();
            return names != null && names.length > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
