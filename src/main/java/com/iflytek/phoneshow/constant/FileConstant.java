/*
 * Keeps the app's working directory paths as static strings, each derived from one root folder.
 * The static block sets the root to a "phoneShow" folder under external storage, and
 * setRootFilePath rebuilds every derived path from a new root. The getters therefore always return
 * paths based on the latest root. Fixed file names for the telephone-number database are also kept
 * here.
 */
package com.iflytek.phoneshow.constant;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class FileConstant
{
    private static String workRootFilePath = "";
    private static String themeBuilderWorkFilePath = "";

    private static String photoTempPath = "";

    // 数据库文件目录
    private static String dbFilePath = "";

    private static String phoneInfo = "";
    private static String themeListPath = "";

    static
    {
        setRootFilePath(Environment.getExternalStorageDirectory().getPath() + "/phoneShow");

    }

    /**
     * Replaces the root and recomputes all derived paths together. A value read before this call
     * keeps the old root. For example, root "/sdcard/phoneShow" gives dbFilePath
     * "/sdcard/phoneShow/db".
     */
    public static void setRootFilePath(String workRootFilePath)
    {
        Log.d("filePath", "setRootFilePath: " + workRootFilePath);
        FileConstant.workRootFilePath = workRootFilePath;
        themeBuilderWorkFilePath = FileConstant.workRootFilePath + File.separator + "themeTmp";
        dbFilePath = FileConstant.workRootFilePath + "/db";
        themeListPath = FileConstant.workRootFilePath + "/themeList";
        // Only this path ends with a slash, so a file name can be appended to it directly.
        photoTempPath = FileConstant.workRootFilePath + "/cropImgTmp/";
        phoneInfo = FileConstant.workRootFilePath + "/phoneInfo";
    }

    public static String getThemeListPath()
    {
        return themeListPath;
    }

    public static final String TEL_NO_DB_FILE_NAME = "TelNo.db";
    public static final String TEL_NO_DB_ZIP_FILE_NAME = "telno.7z";
    public static final String TEL_NO_DB_ZIP_DOWNLOAD_FILE_NAME = "telno..7z";

    public static String getThemeBuilderWorkFilePath()
    {
        return themeBuilderWorkFilePath;
    }

    public static String getDbFilePath()
    {
        return dbFilePath;
    }

    public static String getPhoneInfo()
    {
        return phoneInfo;
    }



}
