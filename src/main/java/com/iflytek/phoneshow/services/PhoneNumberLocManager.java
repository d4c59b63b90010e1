package com.iflytek.phoneshow.services;

import android.content.Context;

import com.hu.andun7z.AndUn7z;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Process-wide singleton that sets up TelNo.db from a bundled 7z archive on a background thread.
 */
public class PhoneNumberLocManager {

    private static final String TAG = "PhoneNumberLocManager";

    private static PhoneNumberLocManager instance;
    private Context mContext;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
     */
    private static final long INTERVAL_CHECK_UPDATE = 60 * 60 * 1000;

    public static synchronized PhoneNumberLocManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberLocManager(context);
        }
        return instance;
    }

    private PhoneNumberLocManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's
        // context.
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
        // The default is 0, so with no stored time the difference is always at least an hour and
        // the callback is not called.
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

    private Runnable telNoRunnable = new Runnable() {

        @Override
        public void run() {
            boolean isNeedInit = false;
            File telNo = new File(FileConstant.getDbFilePath() + "/TelNo.db");
            if (telNo.exists()) {
                // An existing non-empty regular file counts as ready; anything else at that path
                // is deleted and rebuilt.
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
                // A non-empty archive file already on disk ends the run without copying or
                // extracting; a directory with that name is deleted first.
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
                    FileUtils.copy(in, new FileOutputStream(telNo7z));

                    boolean isSuccess = AndUn7z.a(telNo7z.getAbsolutePath(), FileConstant.getDbFilePath());
                    if (isSuccess) {
                        telNo.delete();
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
