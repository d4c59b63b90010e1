/*
 * Static helpers shared by the call-show screens: a server response check, properties and
 * cache-path lookups, toasts, on/off switches kept in the SharedPreferences file named by
 * Const.CALL_SHOW, network and SIM checks, and loading of a downloaded theme. Theme loading runs
 * unzip, jar search, resource copy and DexClassLoader in that order, and returns a layout class or
 * null. Most methods reach the app through CallShowApplication.getInstance(), so that instance
 * must exist before they are called.
 */
package com.iflytek.callshow.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.request.PhonePrivilegeRequest;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.callshow.utils.zip.UnZipUtil;
import com.iflytek.utility.PermissionPrompt;
import com.iflytek.utility.StringHelper;

import dalvik.system.DexClassLoader;

import in.srain.cube.request.JsonData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipException;

/**
 * The preference keys below all share one file, Const.CALL_SHOW, so each key must stay distinct.
 */
@SuppressLint("NewApi")
public class AppTools {

    /** 来电状态 */
    private static final String COMEIN_PHONE_STATE = "ComeInPhoneState";
    /** 去电状态 */
    private static final String OUT_PHONE_STATE = "OutPhoneState";
    /** 不再显示通话便捷提示开关 */
    private static final String TIP_STATE = "TipState";
    /** 首页内容 */
    private static final String FIRST_PAGE = "FirstPage";

    /**
     * 默认校验json的方法
     * 
     * @param json
     * @return
     */
    public static boolean checkJsonSuccess(JsonData json) {
        // Any retCode other than "0000" counts as failure.
        return json.optString("retCode").equalsIgnoreCase("0000");
    }

    /**
     * 去除字符串的最后一个字符
     * 
     * @param str
     * @return
     */
    public static String delLastChar(String str) {
        // Drops exactly one trailing character, e.g. "abcd" becomes "abc". Null or empty input
        // throws inside the try, and the method then returns "".
        String result = "";
        try {
            result = str.substring(0, str.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取资源文件中properties内容
     * 
     * @param resId
     * @return
     */
    public static String readPropertiesValue(int resId, String key, String defaultValue) {
        String result = null;
        // openRawResource sits outside the try, so a bad resource id throws
        // Resources.NotFoundException to the caller rather than returning null.
        InputStream is = CallShowApplication.getInstance().getApplication().getResources()
                .openRawResource(resId);
        Properties props = new Properties();
        try {
            props.load(is);
            // Returns defaultValue when the key is absent. If loading fails, the result stays null
            // whatever defaultValue is.
            result = props.getProperty(key, defaultValue);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both the success and the failure path.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 判断外部会否可移除
     * 
     * @return
     */
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * 获取外部缓冲目录
     * 
     * @param context
     * @return
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static File getDownloadCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use
        // external cache dir if it is available
        // otherwise use download cache dir
        File externalCacheDir;
        // The external cache is used when storage is mounted or not removable and
        // getExternalCacheDir is non-null. Because && short-circuits, the assignment inside the
        // condition only runs when the first test passes. Otherwise the system download cache
        // directory is used.
        final String cachePath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) && (externalCacheDir = getExternalCacheDir(context)) != null
                ? externalCacheDir.getPath()
                : Environment.getDownloadCacheDirectory().getPath();

        // The returned File is only a path; nothing is created on disk.
        return new File(cachePath + File.separator + uniqueName);
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Check if media is mounted or storage is built-in, if so, try and use
        // external cache dir if it is available
        // otherwise use internal cache dir
        File externalCacheDir;
        // Makes the same choice as getDownloadCacheDir, but falls back to the app-private internal
        // cache.
        final String cachePath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable()) && (externalCacheDir = getExternalCacheDir(context)) != null
                ? externalCacheDir.getPath()
                : context.getCacheDir().getPath();

        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Uses the application context so no Activity is needed. As with any Toast, it must be called
     * on a thread with a Looper, normally the main thread.
     */
    public static void toastShow(String showMessage) {
        Toast.makeText(CallShowApplication.getInstance().getApplication(), showMessage, Toast.LENGTH_SHORT).show();
    }

    public static void toastShowLong(String showMessage) {
        Toast.makeText(CallShowApplication.getInstance().getApplication(), showMessage, Toast.LENGTH_LONG).show();
    }

    public static void toastShow(int resId) {
        Toast.makeText(CallShowApplication.getInstance().getApplication(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 加载资源获取layout
     * 
     * @param context
     * @param mCallShowItem
     * @return
     */
    public static Class loadJarResource(Context context, CallShowItem mCallShowItem) {
        // Stays null on every failure path below. On success the loaded class is returned without
        // being instantiated.
        Class resultLayout = null;
        Logger.log().d("thread is :" + Thread.currentThread().getId());

        // Archives are unpacked into cacheDir/StyleTemp/temp, the same folder on each call.
        File tempFolder = new File(CallShowApplication.getInstance().getApplication()
                .getApplicationContext().getCacheDir(), "StyleTemp");
        String tempDirPath = tempFolder.getAbsolutePath() + File.separator + "temp";

        // CacheUtil maps the item's resource id and path to a local archive path; an empty result
        // means no usable download.
        String cachePath = CacheUtil.getFileDownloadName(mCallShowItem.getResourceId(), mCallShowItem.getPath());
        if (StringHelper.isEmpty(cachePath)) {
            Logger.log().e("get cachepath error");
            return resultLayout;
        }

        // 解压资源
        try {
            UnZipUtil.unZip(cachePath, tempDirPath, true);
        } catch (ZipException e) {
            Logger.log().e("ZipException do del zip");
            // 若是zip异常即资源文件被破坏，删除资源zip文件
            File cacheFile = new File(cachePath);
            if (cacheFile.isFile()) {
                cacheFile.delete();
            }
            return resultLayout;
        } catch (Exception e) {
            Logger.log().e("unzip : " + cachePath + " error", e);
            return resultLayout;
        }

        // Finds the first .jar depth-first, as a path relative to tempDirPath, e.g. "lib/a.jar".
        String jarName = getJarName(tempDirPath);
        if (StringHelper.isEmpty(jarName)) {
            Logger.log().e("get jarName error");
        } else {
            String dexPath = tempDirPath + File.separator + jarName;

            String dexoutputpath = tempDirPath + File.separator + "dex";
            // The theme's res folder is copied here, which is where RingManage.setRing later looks
            // for raw/theme_ring.mp3.
            String optimizedDirectory = CacheUtil.getResPicDirPath(context);

            String copypath = tempDirPath + File.separator + "res" + File.separator;

            createOptimizedDir(dexoutputpath);

            try {
                // A failed copy returns before any class is loaded, and the temp folder is left in
                // place.
                FileUtil.copyDir(copypath, optimizedDirectory);
            } catch (IOException e) {
                Logger.log().e("copy : " + copypath + " error", e);
                return resultLayout;
            }
            // Optimized dex output goes to the app-private directory named dex; mode 0 is
            // Context.MODE_PRIVATE.
            File dexOutputDir = context.getDir("dex", 0);

            // The system class loader is the parent here, not the app's own loader.
            DexClassLoader dexClassLoader = new DexClassLoader(dexPath, dexOutputDir.getAbsolutePath(), null,
                    ClassLoader.getSystemClassLoader());
            try {
                // Two fully qualified names are tried in order. The second is used only when the
                // first is not in the jar.
                resultLayout = dexClassLoader.loadClass("com.iflytek.callshow.theme.CallShowLayout");
            } catch (ClassNotFoundException e) {
                try {
                    resultLayout = dexClassLoader.loadClass("com.syezon.call.theme.CallShowLayout");
                } catch (ClassNotFoundException e1) {
                    e1.printStackTrace();
                    Logger.log().e("get layout error", e1);
                }
            }

            // Runs whether or not a layout class was found.
            FileUtil.delFolder(tempDirPath);
        }
        return resultLayout;
    }

    public static String getJarName(String path) {
        String jarName = "";
        File tempDir = new File(path);
        // Subdirectories are searched in listFiles order, which is not specified, and the first
        // hit in any branch wins. A path that is missing or not a directory returns "".
        if (tempDir.exists() && tempDir.isDirectory()) {
            File[] files = tempDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    String name = getJarName(files[i].getPath());
                    if (!StringHelper.isEmpty(name)) {
                        // Prefixes the subfolder name so the result stays relative to the starting
                        // path: path/lib/a.jar yields "lib/a.jar".
                        jarName = files[i].getName() + File.separator + name;
                        break;
                    }
                } else {
                    if (files[i].getName().endsWith(".jar")) {
                        jarName = files[i].getName();
                        break;
                    }
                }
            }
        }
        return jarName;
    }

    /**
     * 创建optimizedDir
     * 
     * @param tempfilePath
     */

    public static void createOptimizedDir(String tempfilePath) {
        File file = new File(tempfilePath);
        if (!file.exists()) {
            // mkdir creates only the last path segment, so the parent, the unzipped temp folder,
            // must already exist.
            file.mkdir();
        }
    }

    /**
     * 存储不再显示通话便捷提示开关
     */
    public static void saveNoTipState() {
        SharedPreferences preferences = CallShowApplication.getInstance().getApplication()
                .getSharedPreferences(Const.CALL_SHOW, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The flag is only ever set to true; no method here clears it.
        editor.putBoolean(TIP_STATE, true);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * 读取不再显示通话便捷提示开关
     */
    public static boolean readNoTipState() {
        SharedPreferences preferences = CallShowApplication.getInstance().getApplication()
                .getSharedPreferences(Const.CALL_SHOW, Context.MODE_PRIVATE);
        // Defaults to false, so the tip shows until the user opts out.
        return preferences.getBoolean(TIP_STATE, false);
    }

    /**
     * 存储去电开关
     */
    public static void saveOutPhoneState(boolean open) {
        SharedPreferences preferences = CallShowApplication.getInstance().getApplication()
                .getSharedPreferences(Const.CALL_SHOW, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(OUT_PHONE_STATE, open);
        editor.commit();
    }

    /**
     * 读取去电开关
     */
    public static boolean readOutPhoneState() {
        SharedPreferences preferences = CallShowApplication.getInstance().getApplication()
                .getSharedPreferences(Const.CALL_SHOW, Context.MODE_PRIVATE);
        // Defaults to false when never saved, while the incoming-call switch below defaults to
        // true.
        return preferences.getBoolean(OUT_PHONE_STATE, false);
    }

    /**
     * 存储来电开关
     */
    public static void saveComeInPhoneState(boolean open) {
        SharedPreferences preferences = CallShowApplication.getInstance().getApplication()
                .getSharedPreferences(Const.CALL_SHOW, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(COMEIN_PHONE_STATE, open);
        editor.commit();
    }

    /**
     * 读取来电开关
     */
    public static boolean readComeInPhoneState() {
        SharedPreferences preferences = CallShowApplication.getInstance().getApplication()
                .getSharedPreferences(Const.CALL_SHOW, Context.MODE_PRIVATE);
        return preferences.getBoolean(COMEIN_PHONE_STATE, true);
    }

    /**
     * 显示手机设置说明
     */
    public static void showPhoneDoc() {
        // Requests the phone-setting guide only while the no-tip flag is unset.
        if (!readNoTipState()) {
            PhonePrivilegeRequest.quest();
        }
    }

    /**
     * 存储首页内容
     */
    public static void saveFirstPage(JsonData firstPageJsonData) {
        SharedPreferences preferences = CallShowApplication.getInstance().getApplication()
                .getSharedPreferences(Const.CALL_SHOW, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as JSON text from toString; readFirstPage parses it back with JsonData.create.
        editor.putString(FIRST_PAGE, firstPageJsonData.toString());
        editor.commit();
    }

    /**
     * 获取首页内容
     */
    public static JsonData readFirstPage() {
        SharedPreferences preferences = CallShowApplication.getInstance().getApplication()
                .getSharedPreferences(Const.CALL_SHOW, Context.MODE_PRIVATE);
        String result = preferences.getString(FIRST_PAGE, "");
        return JsonData.create(result);
    }

    /**
     * 判断网络是否正常
     */
    public static boolean networkIsNormal() {
        ConnectivityManager netManager = (ConnectivityManager) CallShowApplication.getInstance().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // normal.
        NetworkInfo networkInfo = netManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * sim卡是否正常
     * 
     * @return
     */
    public static boolean SIMIsNormal() {
        TelephonyManager tm = (TelephonyManager) CallShowApplication.getInstance().getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; absent, locked or unknown states return false.
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 权限提示
     */
    public static void tipUsePermission() {
        PackageManager pm = CallShowApplication.getInstance().getApplication().getPackageManager();
        pm.checkPermission("android.permission.INTERNET", "packageName");
        new PermissionPrompt().show(CallShowApplication.getInstance().getApplication()
                .getApplicationContext(), false, null);
        TelephonyManager tm = (TelephonyManager) CallShowApplication.getInstance().getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        tm.getCallState();
    }

}
