/*
 * Prepares and queries a local phone-number segment database, and queries an HTTP number-tag
 * service. A single instance bound to the application context runs a shared runnable, from
 * initTelNoDB, checkAndUpdate or prepareTelNoDB, that puts TelNo.db in the database directory from
 * a bundled raw resource when it is missing or empty. checkAndUpdate throttles that work to once
 * per hour using a timestamp kept in preferences. searchLocal reduces a number to its seven-digit
 * segment, looks it up in TelNoDB and adds the contact name. searchOnline returns the raw response
 * text of the tag service.
 */
package com.iflytek.phoneshow.services;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.hu.andun7z.AndUn7z;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.data.TelNoDB;
import com.iflytek.phoneshow.domain.PhoneNumberInfo;
import com.iflytek.phoneshow.domain.TelNoItem;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.smartcall.helper.ContactPermissionHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

public class PhoneNumberLocManager {

    private static final String TAG = "PhoneNumberLocManager";

    private static PhoneNumberLocManager instance;
    private Context mContext;

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long INTERVAL_CHECK_UPDATE = 60 * 60 * 1000;

    /**
     * Only the application context of the first caller is kept; contexts passed by later calls are
     * ignored.
     */
    public static synchronized PhoneNumberLocManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberLocManager(context);
        }
        return instance;
    }

    private PhoneNumberLocManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * 初始化TelNo.db
     */
    public void initTelNoDB() {
        new Thread(telNoRunnable).start();
    }

    /**
     * 距上次检查不足一小时时回调 false，否则不做任何处理
     */
    public void checkAndUpdate(Callback callback) {
        long lastTime = AppPreferences.instance(mContext).getLong("tel_no_db_check_update_last_time", 0);
        if (System.currentTimeMillis() - lastTime < INTERVAL_CHECK_UPDATE) {
            if (callback != null) {
                callback.callback(false);
            }
        }

    }

    public interface Callback {
        void callback(boolean isExecuted);
    }

    /** 号码库更新的结果 */
    public interface UpdateListener {
        void onUpdateResult(boolean isOk);
    }

    /** 本地号码查询的结果：resultCode 0 为查到，其它为没有查到（info 为 null） */
    public interface OnQueryResultListener {
        void onResult(int resultCode, PhoneNumberInfo info);
    }

    /** 在线号码标记查询的应答：RESULT 对象中的 TAG_NAME 是号码的标记名（如"快递"） */
    public static final String RESULT = "result";
    public static final String TAG_NAME = "tagName";

    /*
     * 以下三个是调用方捕获的在线查询异常；searchOnline 把失败都报成没有 RESULT 的应答，不抛出它们。
     */

    /** 在线查询的服务端返回了错误码 */
    public static class ServerCodeException extends RuntimeException {
        public ServerCodeException(String message) {
            super(message);
        }
    }

    /** 在线查询的应答不是约定的格式 */
    public static class ServerResultException extends RuntimeException {
        public ServerResultException(String message) {
            super(message);
        }
    }

    /** 在线查询没有这个号码的数据 */
    public static class DataEmptyException extends RuntimeException {
        public DataEmptyException(String message) {
            super(message);
        }
    }

    /**
     * 距上次更新不足一小时时回调 false；否则记下这次的时间，在后台重新检查并准备 TelNo.db
     * （缺失或为空时从自带的压缩包解出），完成后回调 true。
     */
    public void checkAndUpdate(final UpdateListener listener) {
        // Example: with a stored time of 1,000,000 and a current time of 2,800,000, the gap of
        // 1,800,000 is under 3,600,000, so the listener gets false and nothing runs.
        long lastTime = AppPreferences.instance(mContext).getLong("tel_no_db_check_update_last_time", 0);
        if (System.currentTimeMillis() - lastTime < INTERVAL_CHECK_UPDATE) {
            if (listener != null) {
                listener.onUpdateResult(false);
            }
            return;
        }
        // The timestamp is written before the thread starts. A second call within the hour gets
        // false even while the first is still running, and a failed preparation also waits out the
        // hour.
        AppPreferences.instance(mContext).putLong("tel_no_db_check_update_last_time", System.currentTimeMillis());
        new Thread(new Runnable() {
            @Override
            public void run() {
                prepareTelNoDB();
                if (listener != null) {
                    // Called on the background thread. true only means the preparation ran,
                    // because the runnable catches its own errors and reports nothing.
                    listener.onUpdateResult(true);
                }
            }
        }).start();
    }

    /**
     * 在当前线程准备 TelNo.db：缺失或为空时从自带的压缩包解出
     */
    public void prepareTelNoDB() {
        // Blocks the calling thread for the copy and extraction, so it should not be called on the
        // main thread.
        telNoRunnable.run();
    }

    /**
     * 号码的号段（前七位）：只取数字，11 位以上且以 86 开头的去掉国家码；不足七位时返回 null。
     */
    public static String getSegment(String phoneNumber) {
        // Example: "+86 139 0000 1111" gives the digits "8613900001111" (13 digits). That starts
        // with 86 and is longer than 11, so the last 11 digits "13900001111" remain, and the
        // segment is "1390000". Input with fewer than 7 digits gives null.
        String digits = phoneNumber == null ? "" : phoneNumber.replaceAll("[^0-9]", "");
        if (digits.startsWith("86") && digits.length() > 11) {
            digits = digits.substring(digits.length() - 11);
        }
        return digits.length() < 7 ? null : digits.substring(0, 7);
    }

    /**
     * 在本地查询号码：号段库中的归属地和运营商，通讯录中的名字（没有通讯录权限或不在通讯录时为空串）。
     * 号段库中没有这个号段时返回 null。
     */
    public PhoneNumberInfo searchLocal(String phoneNumber) {
        String segment = getSegment(phoneNumber);
        if (segment == null) {
            return null;
        }
        TelNoItem item = new TelNoItem();
        item.setTelNo(segment);
        // The result is read back from item; a null telCity means the segment is not in the
        // database.
        TelNoDB.getInstance(mContext).findCity(item);
        if (item.getTelCity() == null) {
            return null;
        }
        PhoneNumberInfo info = new PhoneNumberInfo();
        // The contact lookup uses the full number as given, not the segment.
        info.name = findContactName(phoneNumber);
        info.city = item.getTelCity();
        info.type = item.getTelType();
        return info;
    }

    private String findContactName(String phoneNumber) {
        if (!ContactPermissionHelper.hasPermission(mContext)) {
            return "";
        }
        // PhoneLookup matches the number against the stored contact numbers; the number is
        // URI-encoded because it becomes a path segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // The first matching row wins. No row, a null name, or any query error gives "", and
            // the cursor is always closed in finally.
            return c != null && c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } catch (Exception e) {
            return "";
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 在线号码标记查询的地址，取自 res/raw/callshow_server.properties 的 number_tag_address
     * （指向本机），可用 setSearchOnlineUrl 改。
     */
    private static String sSearchOnlineUrl;

    public static void setSearchOnlineUrl(String url) {
        sSearchOnlineUrl = url;
    }

    private static String getSearchOnlineUrl(Context context) {
        if (sSearchOnlineUrl == null) {
            Properties props = new Properties();
            try (InputStream in = context.getResources().openRawResource(com.iflytek.ringdiyclient.R.raw.callshow_server)) {
                props.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the resource cannot be read or lacks the key, the built-in default host and path
            // are used. The result is cached, so the file is read at most once while no URL is
            // set.
            sSearchOnlineUrl = "http://" + props.getProperty("number_tag_address", "localhost:8080/callshow/numbertag");
        }
        return sSearchOnlineUrl;
    }

    /**
     * 在线查询号码的标记：GET 地址?phone=号码，返回应答的 JSON 文本。请求失败或服务端返回错误码时
     * 返回 "{}"（没有 RESULT），由调用方按没有标记处理。
     */
    public static String searchOnline(Context context, String phoneNumber) {
        HttpURLConnection conn = null;
        try {
            // The number is form-encoded, so "+86 139" becomes "%2B86+139"; null is sent as an
            // empty phone value.
            URL url = new URL(getSearchOnlineUrl(context) + "?phone=" + URLEncoder.encode(phoneNumber == null ? "" : phoneNumber, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives "{}", which callers treat as a number without a tag.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "{}";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                FileUtils.copy(in, out);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "{}";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Runnable telNoRunnable = new Runnable() {

        @Override
        public void run() {
            // TelNo.db is left alone when it exists as a non-empty file. Anything else in its
            // place is deleted and the database is rebuilt.
            boolean isNeedInit = false;
            File telNo = new File(FileConstant.getDbFilePath() + "/TelNo.db");
            if (telNo.exists()) {
                if (telNo.isFile() && telNo.length() != 0) {

                } else {
                    telNo.delete();
                    isNeedInit = true;
                }

            } else {
                isNeedInit = true;
            }

            if (isNeedInit) {
                File telNo7z = new File(FileConstant.getDbFilePath() + "/telno.7z");
                // A non-empty telno.7z already present makes the run return without touching it. A
                // directory with that name is removed so the file can be written.
                if (!telNo7z.exists() || !telNo7z.isFile() || telNo7z.length() == 0) {
                    if (telNo7z.isDirectory()) {
                        FileUtils.delFolder(telNo7z.getAbsolutePath());
                    }
                } else {
                    return;
                }

                File dir = telNo7z.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                InputStream in = null;
                try {
                    in = mContext.getResources().openRawResource(R.raw.telno);
                    // Copies the bundled raw telno resource into telno.7z in the database
                    // directory.
                    FileUtils.copy(in, new FileOutputStream(telNo7z));

                    // telno.7z is deleted whatever this returns. A leftover non-empty archive
                    // would make the check above return early on the next run.
                    boolean isSuccess = AndUn7z.a(telNo7z.getAbsolutePath(), FileConstant.getDbFilePath());
                    if (isSuccess) {
                        telNo7z.delete();
                    } else {
                        telNo7z.delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        }
    };

}
