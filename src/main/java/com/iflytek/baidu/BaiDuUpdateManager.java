/*
 * Starts an update check through the Baidu auto-update SDK and turns the answer into a single
 * UpdateCallback call. When update info arrives, the listener gets true with the version name,
 * download URL and change log. When no info arrives, it gets false with three nulls. The listener
 * is held only weakly, so if it has been collected before the SDK answers, the result is dropped
 * silently.
 */
package com.iflytek.baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.iflytek.update.UpdateCallback;

import java.lang.ref.WeakReference;

public class BaiDuUpdateManager {

    public static void checkUpdate(UpdateCallback listener, Context context) {
        // A null context skips the check entirely, so the listener is never called.
        if (context != null) {
            Log.e("BaiDuUpdateManager", "开始检查更新");
            BDAutoUpdateSDK.cpUpdateCheck(context, new MyCPCheckUpdateCallback(listener));
        }
    }

    /**
     * A static nested class keeps no outer instance alive; it holds only the weak listener
     * reference.
     */
    private static class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {
        private WeakReference<UpdateCallback> mListenerRf;

        public MyCPCheckUpdateCallback(UpdateCallback listener) {
            mListenerRf = new WeakReference<>(listener);
        }

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
            Log.e("BaiDuUpdateManager", "info: " + info);
            Log.e("BaiDuUpdateManager", "infoForInstall: " + infoForInstall);
            // A null info means the check failed, not that the app is already up to date; both
            // cases reach the listener as a boolean.
            if (info != null) {
                info.getAppSize();
                info.getAppSname();
                String version = info.getAppVersionName();
                String url = info.getAppUrl();
                String description = info.getAppChangeLog();
                if (mListenerRf != null && mListenerRf.get() != null) {
                    mListenerRf.get().onVersionChecked(true, version, url, description);
                }
            } else {
                //版本检测失败情况下 返回null
                if (mListenerRf != null && mListenerRf.get() != null) {
                    mListenerRf.get().onVersionChecked(false, null, null, null);
                }
            }
        }
    }
}
