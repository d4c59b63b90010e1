/*
 * Gives the call-show service two static operations on the offline number-segment database: a
 * check for whether it holds data, and a background reload that reports the result through a
 * listener.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.data.TelNoDB;
import com.iflytek.phoneshow.services.PhoneNumberLocManager;

/**
 * 号码查询。查询界面本身不在这一版本中；来电秀服务用到的是它的离线号码库（号段库 TelNo.db）操作。
 */
public final class SearchActivity {

    private SearchActivity() {
    }

    /**
     * 离线号码库没有数据时为 true（来电秀 API 还没有初始化时也视为空）
     */
    public static boolean isPhoneNumberDBEmpty() {
        Context context = PhoneShowAPI.getApplicationContext();
        return context == null || TelNoDB.getInstance(context).isEmpty();
    }

    /**
     * 在后台重新准备离线号码库（缺失或为空的库文件从自带的压缩包解出），完成后回调库中是否有数据；
     * listener 可以为 null。
     */
    public static void reloadOfflinePhoneNumberDB(final Context context,
            final PhoneNumberLocManager.UpdateListener listener) {
        // A new plain thread does the work, so the listener runs on that worker thread, not the
        // main thread; no handle to the thread is kept.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PhoneNumberLocManager.getInstance(context).prepareTelNoDB();
                boolean hasData = !TelNoDB.getInstance(context).isEmpty();
                if (listener != null) {
                    listener.onUpdateResult(hasData);
                }
            }
        }).start();
    }
}
