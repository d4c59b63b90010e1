/*
 * Runs the app's self-upgrade flow: it asks UpgradeHelper for an upgrade check and receives the
 * answer in onUpgradeResult, which decides whether a matching APK for the target version is
 * already saved locally and shows AskUpgradeDlg. Dialog clicks come back through the
 * click-listener methods, which start the installer, request storage permission and queue
 * UpgradeAppTask through KuYinService, or broadcast a forced-upgrade cancel. Download progress and
 * outcome come back as broadcasts to mUpdateReceiver, matched on the entrance type, and each
 * outcome is reported as a stats event. The constructor registers that receiver, so onDestory must
 * be called to unregister it and cancel the pending check.
 */
package com.iflytek.kuyin.bizmine.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.corebusiness.appdownload.ApkDownloadItem;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.SdPermissionHelper;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.service.KuYinService;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.libfileprovider.FileProviderUtil;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpgradeMgr implements UpgradeHelper.OnUpgradeCheckListener, AskUpgradeDlg.OnUpgradeClickListener {
    public static final String TAG = "UpgradeMgr";
    public Context mContext;
    public UpgradeHelper mHelper;
    /**
     * Task id returned by KuYinService.startServiceTask for the most recent download; it is only
     * stored here.
     */
    public int mDownloakTaskId;

    public String mAppName;
    public String mPackageName; // 包名

    /**
     * Upgrade type from the last check result; 1 puts the dialog in forced mode, and only then
     * does the receiver update dialog progress or toast a failure.
     */
    public int mType;

    // 目标版本号
    public String mTargetVersion;

    // 下载地址
    public String mApkUrl;

    // 下载folder
    public String mApkFolder;
    // 下载apk 名称
    public String mApkPath;

    /**
     * Created on the first check result and reused for later ones, so its cancel listener is
     * replaced each time.
     */
    public AskUpgradeDlg mAskDlg;
    public boolean mHasRegisterUpdateReceiver;

    public boolean mAutoUpgrade;
    /**
     * Set by checkFileValid on every result, even when no file exists; onClickInstall hands this
     * file to the installer.
     */
    public File mApkFile;
    /**
     * True only when the saved APK matched both the expected MD5 and size; it selects install
     * versus download prompts and is sent with stats.
     */
    public boolean mIsExists;
    public StatsEntryInfo mEntryInfo;

    public static final int UPGRADE_ENTRANCE_TYPE_AUTO = 0;// 自动更新
    public static final int UPGRADE_ENTRANCE_TYPE_CHECK = 1;// 手动检测更新

    /**
     * Entrance of the most recent check; it is put into the download bundle and compared against
     * each broadcast's entrance extra, which defaults to 0 (the auto value) when absent.
     */
    public int mUpgradeEntrance;
    /**
     * Maps download broadcasts to stats results: complete reports "0", failed "1", cancel "2";
     * progress reports nothing.
     */
    public BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.iflytek.somusic.downloadcomplete".equals(action)) {
                int extra = intent.getIntExtra("com.iflytek.somusic.downloadupgradeentrancetype", 0);
                int entranceType = mUpgradeEntrance;
                // Broadcasts for a download started from the other entrance are ignored, so an
                // auto and a manual manager do not react to each other's downloads.
                if (entranceType != extra) {
                    return;
                }
                // For a forced upgrade the dialog stays open during download, so completion fills
                // its progress bar to 100 of 100.
                if (mType == 1) {
                    if (mAskDlg != null) {
                        mAskDlg.upgradeProgress(100, 100);
                    }
                }
                optUpgradeResult("0");
            } else if ("com.iflytek.somusic.updatedownloadprogress".equals(action)) {

                int extra = intent.getIntExtra("com.iflytek.somusic.downloadupgradeentrancetype", 0);
                int entranceType = mUpgradeEntrance;
                if (entranceType != extra) {
                    return;
                }
                if (mType == 1) {
                    if (mAskDlg != null) {
                        int progress = intent.getIntExtra("progress", 0);
                        mAskDlg.upgradeProgress(progress, 100);
                    }
                }
            } else if ("com.iflytek.somusic.downloadfailed".equals(action)) {
                int extra = intent.getIntExtra("com.iflytek.somusic.downloadupgradeentrancetype", 0);
                int entranceType = mUpgradeEntrance;
                if (entranceType != extra) {
                    return;
                }
                if (mType == 1) {
                    Toast.makeText(mContext, "下载失败，请稍后重试", Toast.LENGTH_LONG).show();
                    if (mAskDlg != null) {
                        mAskDlg.upgradeFail();
                    }
                }
                optUpgradeResult("1");

            } else if ("com.iflytek.somusic.downloadcancel".equals(action)) {
                int extra = intent.getIntExtra("com.iflytek.somusic.downloadupgradeentrancetype", 0);
                int entranceType = mUpgradeEntrance;
                if (entranceType != extra) {
                    return;
                }
                // A cancelled download closes the dialog regardless of upgrade type.
                dismissDlg();
                optUpgradeResult("2");
            }
        }
    };

    /**
     * The receiver is registered at once, before any check runs; later casts assume the context is
     * a BaseActivity.
     */
    public UpgradeMgr(Context context, String appName, String packageName) {
        mContext = context;
        mAppName = appName;
        mPackageName = packageName;
        mHelper = new UpgradeHelper();
        registerUpdateReceiver();
    }

    /**
     * Also stores the folder and file name that the download methods later read, e.g. app name
     * "Foo" and version "2.1" give "Foo-2.1.apk" under the app save directory.
     */
    private String getDownloadPath(String version) {
        mApkFolder = FolderMgr.getInstance().getAppSaveDir();
        mApkPath = mAppName + "-" + version + ".apk";
        return mApkFolder + File.separator + mApkPath;
    }

    /**
     * Returns true only if the file exists, both MD5 values are non-null and equal ignoring case,
     * and the size equals apkSize; an existing file that fails this is deleted so a fresh download
     * starts clean.
     */
    private boolean checkFileValid(String apkPath, String apkMd5, long apkSize) {
        mApkFile = new File(apkPath);
        if (mApkFile.exists()) {
            String downMd5 = MD5Helper.md5EncodeFile(apkPath);
            long downSize = FileHelper.getFileSize(apkPath);
            Logger.log().e("UpgradeMgr", "file exist: md5 = " + downMd5 + ",size = " + downSize);
            if (downMd5 != null && apkMd5 != null && downMd5.equalsIgnoreCase(apkMd5) && downSize == apkSize) {
                return true;
            } else {
                FileHelper.delFile(apkPath);
            }

        }
        return false;
    }


    @Override
    public void onUpgradeResult(int type, String updateUrl, String description, String targetVersion, String md5, long apkSize) {

        // The check can finish after the activity started finishing; showing a dialog then is
        // skipped.
        if (mContext == null || ((BaseActivity) mContext).isFinishing()) {
            return;
        }

        mType = type;
        mTargetVersion = targetVersion;
        mApkUrl = updateUrl;
        // Must run before the dialog is shown, because getDownloadPath fills mApkFolder and
        // mApkPath that any later download depends on.
        String apkPath = getDownloadPath(mTargetVersion);
        mIsExists = checkFileValid(apkPath, md5, apkSize);
        if (mAskDlg == null) {
            mAskDlg = new AskUpgradeDlg(mContext, this);
        }
        // Type 1 is forced: cancelling the dialog routes to the cancel handlers with isForce true,
        // which broadcast the forced-upgrade cancel.
        if (type == 1) {
            mAskDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mIsExists) { // 提示安装
                        onClickCancelInstall(true);
                    } else {// 提示下载
                        onClickCancelDownload(true);
                    }
                }
            });
            mAskDlg.setForceUpgrade(true, mIsExists, targetVersion, description);

        } else {
            mAskDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mIsExists) { // 提示安装
                        onClickCancelInstall(false);
                    } else {// 提示下载
                        onClickCancelDownload(false);
                    }
                }
            });
            mAskDlg.setForceUpgrade(false, mIsExists, targetVersion, description);
        }
        mAskDlg.show();
    }


    /**
     * Automatic entry: entrance 0 and the helper is told the check is automatic.
     */
    public void startAutoUpgrade(StatsEntryInfo entryInfo) {
        mEntryInfo = entryInfo;
        mAutoUpgrade = true;
        mUpgradeEntrance = UPGRADE_ENTRANCE_TYPE_AUTO;
        mHelper.startCheckUpgrade(mContext, mAutoUpgrade, this);
    }

    /**
     * Manual entry from a "check for updates" action: entrance 1, not automatic.
     */
    public void startCheckUpgrade(StatsEntryInfo entryInfo) {
        mEntryInfo = entryInfo;
        mAutoUpgrade = false;
        mUpgradeEntrance = UPGRADE_ENTRANCE_TYPE_CHECK;
        mHelper.startCheckUpgrade(mContext, mAutoUpgrade, this);
    }

    @Override
    public void onClickInstall(boolean isAutoInstall) {
        // When the DIY MV router implementation reports an upgrade-release MV task, the click is
        // dropped with no install and no stats event.
        if (Router.getInstance().getDiyMVImpl() != null
                && Router.getInstance().getDiyMVImpl().checkUpgradeReleaseMvTask()) {
            return;
        }
        FileProviderUtil.startInstallApk(mContext, mApkFile);
        if (!isAutoInstall) { // 非是自动安装，在手动点击安装之后，dismiss DlG。
            dismissDlg();
        }
        // Logs the click as stats event FT41003 with type, downloaded flag, current and target
        // versions.
        optClickUpdate();
    }

    @Override
    public void onClickDownload(final boolean isForce) {
        if (Router.getInstance().getDiyMVImpl() != null
                && Router.getInstance().getDiyMVImpl().checkUpgradeReleaseMvTask()) {
            return;
        }
        // 下载
        SdPermissionHelper sdPermissionHelper = new SdPermissionHelper((BaseActivity) mContext,
                new SdPermissionHelper.OnSdPermissionListener() {
                    @Override
                    public void onSdPermissionGranted() {
                        realDownload(isForce);
                    }
                    @Override
                    public void onSdPermissionDenied() {
                        // 拒绝授权, 不做操作

                    }
                });
        sdPermissionHelper.requestSdPermission();
        optClickUpdate();
    }

    private void optClickUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("d_upgradetype", String.valueOf(mType));
        params.put("d_isdownloaded", String.valueOf(mIsExists));
        params.put("d_appver", AppConfig.VERSION_NAME);
        params.put("d_upgradever", mTargetVersion);
        StatsHelper.onOptPageEvent("FT41003", params, mEntryInfo);
    }

    /**
     * Logs FT41004 with the download result code: "0" complete, "1" failed, "2" cancelled.
     */
    private void optUpgradeResult(String result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("d_upgradetype", String.valueOf(mType));
        params.put("d_isdownloaded", String.valueOf(mIsExists));
        params.put("d_appver", AppConfig.VERSION_NAME);
        params.put("d_upgradever", mTargetVersion);
        params.put("d_dowloadresult", result);

        StatsHelper.onOptPageEvent("FT41004", params, mEntryInfo);
    }

    @Override
    public void onClickCancelInstall(boolean isForce) {
        // 取消安装
        dismissDlg();
        // Cancelling a forced install only broadcasts the cancel; no stats event is logged here.
        if (isForce) { // 强制更新
            Intent intent = new Intent("broadcast_action_force_upgrade_cancel");
            mContext.sendBroadcast(intent);
        }

    }

    @Override
    public void onClickCancelDownload(boolean isForce) {
        dismissDlg();
        if (isForce) { // 强制更新
            // A forced cancel is counted as result "2" and also runs ForceUpgradeCancelTask before
            // the broadcast.
            optUpgradeResult("2");
            KuYinService.startServiceTask(mContext, ForceUpgradeCancelTask.class, false, null);

            // 发送广播
            Intent intent = new Intent("broadcast_action_force_upgrade_cancel");
            mContext.sendBroadcast(intent);
        } else { // 非强制更新
            // Cancelling a non-forced prompt still starts the download, with needNoti false so no
            // notification is requested.
            mDownloadItem = new ApkDownloadItem(mApkFolder, mApkPath, mApkUrl);
            mDownloadItem.setAppInfo("kuringapp", AppConfig.APP_NAME);
            startDownloadApk(mDownloadItem, isForce, false);
        }

    }

    /**
     * Cancels the pending check and drops the helper, so a later startAutoUpgrade or
     * startCheckUpgrade would hit a null helper.
     */
    public void onDestory() {
        if (mHelper != null) {
            mHelper.cancelUpgrade();
            mHelper = null;
        }
        unregisterUpdateReceiver();
    }

    private void dismissDlg() {
        if (mAskDlg != null && mAskDlg.isShowing()) {
            mAskDlg.dismiss();
        }
    }

    /**
     * The flag keeps a second registration of the same receiver from happening;
     * unregisterUpdateReceiver clears it.
     */
    private void registerUpdateReceiver() {
        if (mHasRegisterUpdateReceiver) {
            return;
        }
        IntentFilter filter = new IntentFilter("com.iflytek.somusic.updatedownloadprogress");
        filter.addAction("com.iflytek.somusic.downloadcomplete");
        filter.addAction("com.iflytek.somusic.downloadcancel");
        filter.addAction("com.iflytek.somusic.downloadfailed");
        mContext.registerReceiver(mUpdateReceiver, filter);
        mHasRegisterUpdateReceiver = true;
    }

    private void unregisterUpdateReceiver() {
        if (mHasRegisterUpdateReceiver) {
            mContext.unregisterReceiver(mUpdateReceiver);
            mHasRegisterUpdateReceiver = false;
        }
    }

    public ApkDownloadItem mDownloadItem;

    /**
     * Passes the item, entrance, forced flag and notification flag to UpgradeAppTask in a Bundle;
     * the entrance lets the task's broadcasts be matched back to this manager.
     */
    public void startDownloadApk(ApkDownloadItem apk, boolean forceUpgrade, boolean needNoti) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("upgrade_appitem", apk);
        bundle.putInt("upgrade_entrance_type", mUpgradeEntrance);
        bundle.putBoolean("force_upgrade", forceUpgrade);
        bundle.putBoolean("upgrade_need_noti", needNoti);
        mDownloakTaskId = KuYinService.startServiceTask(mContext, UpgradeAppTask.class, true, bundle);
    }

    /**
     * Starts the download with notification on; for a non-forced upgrade it toasts a tip and
     * closes the dialog, while a forced upgrade keeps the dialog open for receiver progress.
     */
    private void realDownload(boolean isForce) {
        mDownloadItem = new ApkDownloadItem(mApkFolder, mApkPath, mApkUrl);
        mDownloadItem.setAppInfo("kuringapp", AppConfig.APP_NAME);
        startDownloadApk(mDownloadItem, isForce, true);
        if (!isForce) {
            Toast.makeText(mContext, R.string.biz_mine_upgrade_tip, Toast.LENGTH_SHORT).show();
            dismissDlg();
        }
    }
}
