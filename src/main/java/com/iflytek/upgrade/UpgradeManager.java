/*
 * Drives an app upgrade from a version-check answer to a download of the new package. The answer
 * reaches handleUpdateResult in one of two ways: from onRequestResponse, for the request held in
 * pendingRequest, or from onVersionChecked. A result with an update and a download URL is kept in
 * versionResult and then either offered in a confirm dialog or downloaded at once when
 * shouldPrompt is false. startDownload passes the URL to KuRingManagerService and wires the
 * download dialog's callbacks to whatever getHandler returns. showProgress's wait dialog shares
 * pendingRequest with onCancel and onTimeout, which cancel it and drop it.
 */
package com.iflytek.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.control.dialog.UpdateConfirmDialog;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.appdownload.AppDownloadManager;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.update.UpdateCallback;
import com.iflytek.update.UpdateDialogListener;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

/**
 * 应用升级处理类<br>
 * 执行升级的主要类<br>
 *
 */
public final class UpgradeManager implements DialogInterface.OnCancelListener, WaitDialog.TimeoutListener, HttpListener, UpdateCallback
{
    // activity
    public Activity activity = null;

    /**
     * Holds the result being offered or downloaded; startDownload and the no-handler branch of
     * getHandler read it, so handleUpdateResult must set it first.
     */
    public CheckVersionResult versionResult = null;
    // 处理器
    public UpgradeHandler handler = null;
    // 版本检查请求
    public KuyinGetRequest pendingRequest;
    /**
     * Created by showProgress and cleared by dismissProgress, so a second dismiss does nothing.
     */
    private WaitDialog loadingDialog = null;
    /**
     * Copied from handleUpdateResult's showFailTip; it decides whether a download failure shows a
     * tip dialog or only a toast.
     */
    private boolean failureTipEnabled;
    private String apkPath;
    /**
     * While true, a found update is offered in the confirm dialog; showing the dialog turns it
     * false, so later results on this manager go straight to startDownload until prepare() is
     * called again.
     */
    public boolean shouldPrompt = true;
    /**
     * When true, the dialog is shown only once enough days have passed since the stored last date;
     * prepare() clears it.
     */
    private boolean autoCheck;
    /**
     * The gap between the stored date and today must be strictly more than this: with the default
     * 5, a gap of 6 days prompts and a gap of 5 does not.
     */
    private int promptIntervalDays = 5;
    protected boolean continueUpdate = true;
    private String tag;
    /** Told when the dialog offering the new version is shown and dismissed. */
    public UpdateDialogListener dialogListener;
    /** Set once the user chose to upgrade in that dialog. */
    public boolean updateConfirmed;
    
    /**
     * 升级处理器<br>
     * 处理升级事件，如强制升级、自选升级等<br>
     */
    public static class UpgradeHandler
    {
        // 下载apk文件请求
        public void onDownloadRequested()
        {
        };

        //下载apk文件失败
        public void onDownloadFailEvent()
        {
        };

        // 如果直接退出程序，则调用次方法
        public void onExit()
        {
        };
    }
    
    /**
     * Builds the package path by plain concatenation, so dirPath must carry its own slashes:
     * dirPath "/dl/" and versionDirName "v2" give "<external storage>/dl/v2.apk".
     */
    public UpgradeManager(Activity activity, String dirPath, String versionDirName, String tag)
    {
        this.activity = activity;
        this.tag = tag;
        apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + dirPath + versionDirName + ".apk";
    }

    public final void cancelContinue()
    {
        continueUpdate = false;
    }

    /** Readies a check the user asked for: its result is offered at once, whatever the last prompt. */
    public final void prepare()
    {
        autoCheck = false;
        shouldPrompt = true;
        updateConfirmed = false;
    }

    /** After the client was upgraded the interval to the last prompt starts anew. */
    public static void onClientUpgraded()
    {
        CacheForEverHelper.removeEntry("key_last_update_time");
    }

    /**
     * Must be shown before the check request is sent, so that cancelling the dialog or hitting its
     * timeout can cancel pendingRequest through onCancel and onTimeout.
     */
    public final void showProgress()
    {
        loadingDialog = new WaitDialog(activity);
        loadingDialog.setOnCancelListener(this);
        loadingDialog.timeoutListener = this;
        loadingDialog.show();
    }

    private void dismissProgress()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Stores today's date under the key that onClientUpgraded removes; a blank date from DateUtil
     * leaves the stored value as it was.
     */
    public static void saveLastUpdateTime()
    {
        String lastDate = DateUtil.nowDate();
        if (StringUtils.isNotBlank(lastDate))
        {
            CacheForEverHelper.putWithMemory("key_last_update_time", lastDate, -1, false);
        }
    }

    /**
     * 处理查询到的版本信息结果集<br>
     * 有新版本时弹出升级询问框，否则提示版本信息。
     *
     * @param result 版本检查结果
     * @param showFailTip 下载失败时是否弹框提示
     */
    public final void handleUpdateResult(CheckVersionResult result, boolean showFailTip)
    {
        if (result == null)
        {
            return;
        }
        // Code "0" means no new version and a blank URL means nothing can be downloaded; both only
        // show a toast, and any other code with a URL is offered.
        if ("0".equalsIgnoreCase(result.getNeedUpdate()))
        {// 没有新版本
            Toast.makeText(activity, buildUpdateMessage(result), Toast.LENGTH_SHORT).show();
            
        }
        else if (StringUtils.isBlank(result.getDownloadUrl()))
        {
            Toast.makeText(activity, buildUpdateMessage(result), Toast.LENGTH_SHORT).show();
            
        }
        else
        {// 有新版本
            // Kept in fields because the dialog callbacks, startDownload and getHandler read them
            // later.
            versionResult = result;
            failureTipEnabled = showFailTip;
            String title;
            if (!StringUtils.isBlank(result.getUpdateVersion()))
            {
            	title = "发现新版本"+result.getUpdateVersion();
            }else{
            	title = "发现新版本";
            }
            
            final String suffixCopy;
            // A need-update code that parses to 1 is a forced upgrade; any other value, including
            // unparsable text that falls back to 0, is labelled as suggested in the statistics.
            if(NumberParser.parseInt(versionResult.getNeedUpdate(), 0) == 1)
            {
            	suffixCopy="|强制升级";
            }else{
            	suffixCopy="|建议升级";
            }
            StatHelper.getInstance().recordEvent(tag,
                    "", "", "",
                    tag+suffixCopy+"询问框",
                    "",
                    "33", 0, null);
            // The need-update code is passed to the dialog as its mode; confirming sets
            // updateConfirmed and starts the download.
            UpdateConfirmDialog confirmDialog = new UpdateConfirmDialog(activity, title, result.getUpdateInfo(), NumberParser.parseInt(versionResult.getNeedUpdate(), 0), new UpdateConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirmUpgrade()
                {
                    updateConfirmed = true;
                    startDownload();
                    StatHelper.getInstance().recordEvent(tag,
                            "", "", "",
                            tag+suffixCopy+"询问框_确定升级",
                            "",
                            "501", 0, null);
                }
                @Override
                public void onCancelUpgrade()
                {
                    // Declining still calls the handler's onDownloadRequested. With no explicit
                    // handler and code 1, that is ForceUpgradeHandler, which starts a download and
                    // ends the process; code 2 gives a handler that does nothing.
                    UpgradeHandler upgradeHandler = getHandler();
                    StatHelper.getInstance().recordEvent(tag,
                            "", "", "",
                            tag+suffixCopy+"询问框_取消升级",
                            "",
                            "501", 0, null);
                    if (upgradeHandler != null)
                    {
                        upgradeHandler.onDownloadRequested();
                    }
                }
            });
            // Cancelling the dialog is logged and routed exactly like the decline button.
            confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    StatHelper.getInstance().recordEvent(tag,
                            "", "", "",
                            tag+suffixCopy+"询问框_取消升级",
                            "",
                            "501", 0, null);
                    UpgradeHandler upgradeHandler = getHandler();
                    if (upgradeHandler != null)
                    {
                        upgradeHandler.onDownloadRequested();
                    }
                }
            });
            // The external listener is told both when this dialog is shown and when it is
            // dismissed.
            if (dialogListener != null)
            {
                confirmDialog.setOnShowListener(dialogListener);
                confirmDialog.setOnDismissListener(dialogListener);
            }
            if (shouldPrompt)
            {
            	if ( autoCheck )
            	{
            		// 自动检查更新，距上次更新超过指定天数才弹框
            		String lastDate = "";
            		// A missing stored date stays blank, and the check below treats a blank date
            		// as a first prompt.
            		if ( CacheForEverHelper.getLastUpdateTime() != null )
                    {
            			lastDate = CacheForEverHelper.getLastUpdateTime();
                    }

            		// 如果lastDate为空，表示还没有检查到过更新，是第一次弹出对话框。
            		String nowDate = DateUtil.nowDate();
            		int interval = DateUtil.daysBetween(lastDate, nowDate);
            		// Prompts when no date is stored or the gap exceeds promptIntervalDays;
            		// otherwise the result is dropped silently and shouldPrompt stays true for the
            		// next check.
            		if ( StringUtils.isBlank(lastDate) || interval > promptIntervalDays)
            		{
            			confirmDialog.show();
                        shouldPrompt = false;
            		}
            	}
            	else
            	{
            		// 手动检查更新，直接弹出确认对话框
            		confirmDialog.show();
                    shouldPrompt = false;
            	}
            }
            else
            {
                // With prompting off, the result goes straight to the download with no dialog.
                NumberParser.parseInt(versionResult.getNeedUpdate(), 0);
                // 下载
                startDownload();
            }
        }
    }

    /**
     * Builds the text for the no-update and no-URL toasts: the server's update text when present,
     * otherwise the "already newest version" string; a null result gives an empty string.
     */
    private String buildUpdateMessage(CheckVersionResult result)
    {
        if (result == null)
        {
            return "";
        }
        else if (StringUtils.isBlank(result.getUpdateInfo()))
        {
            return activity.getString(R.string.update_already_new_version);
        }
        else
        {
            return result.getUpdateInfo();
        }
    }

    private void startDownload()
    {
        // Only a forced upgrade, with code exactly "1", skips the background-download notice; "2"
        // or any other value gets it.
        if (!"1".equalsIgnoreCase(versionResult.getNeedUpdate()))
        {
            // 可选升级，后台提醒下载
            Toast.makeText(activity, "正在后台下载新版本，请稍候", Toast.LENGTH_LONG).show();
        }
        
        // 升级处理
        final UpgradeHandler upgradeHandler = getHandler();

        // 判断SD是否存在
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED))
        {
            
            String appName = activity.getString(R.string.app_name);
            String downloadTips = activity.getString(R.string.downloading_apk);
            int needUpdate = NumberParser.parseInt(versionResult.getNeedUpdate(), 0);
            // The download dialog carries the failure-tip flag; its progress dialog appears only
            // when its showDialog flag is set.
            DownloadDlg dialog = new DownloadDlg(activity, failureTipEnabled);
            String downloadUrl = versionResult.getDownloadUrl();
            String needUpdateType = versionResult.getNeedUpdate();
            if (dialog.showDialog)
            {
                dialog.progressDialog.show();
            }
            // A null URL is only logged: no download starts, but the listener below is still
            // attached.
            if (downloadUrl == null)
            {
                LogUtils.error("upgrade", "软件更新的下载地址为空");
            }
            else
            {
                LogUtils.debug("kuyin", "更新软件下载地址：" + downloadUrl);
                // FreeFlowHelper rewrites the host before the URL and the raw need-update code are
                // passed to KuRingManagerService.
                String url = FreeFlowHelper.replaceHost(dialog.context, downloadUrl);
                KuRingManagerService.upgradeApp(dialog.context, url, needUpdateType);
            }
            // Each callback asks getHandler again, so a handler set on this manager after the
            // download began is still used.
            dialog.listener = new DownloadDlg.DownloadListener()
            {
                @Override
                public void onExit()
                {
                    UpgradeHandler current = getHandler();
                    if (current != null) current.onExit();
                }
                @Override
                public void onDownloadRequested()
                {
                    UpgradeHandler current = getHandler();
                    if (current != null) current.onDownloadRequested();
                }
                @Override
                public void onDownloadFailed(String msg)
                {
                    // A null or empty message falls back to a generic failure text.
                    if (msg == null || "".equalsIgnoreCase(msg))
                    {
                        msg = "升级失败，请稍后再试！";
                    }
                    // With tips on, the fail event waits until the user closes the tip; with tips
                    // off it fires at once and the message is shown as a toast.
                    if (failureTipEnabled)
                    {
                        TipDialog tipDialog = new TipDialog(activity, null, msg, false);
                        tipDialog.dismissListener = new TipDialog.TipDismissListener() {
                            @Override
                            public void onTipDismiss() {
                                UpgradeHandler current = getHandler();
                                if (current != null) current.onDownloadFailEvent();
                            }
                        };
                        tipDialog.show();
                    }
                    else
                    {
                        // 不弹确认
                        UpgradeHandler current = getHandler();
                        if (current != null) current.onDownloadFailEvent();
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }
                }
            };
        }
        else
        {
            // Without mounted external storage nothing is downloaded and the handler is told of a
            // failure straight away; for a forced upgrade with no explicit handler, that ends the
            // process.
            Toast.makeText(activity, "SD卡不存在", Toast.LENGTH_LONG).show();
            if (upgradeHandler != null)
            {
                upgradeHandler.onDownloadFailEvent();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.iflytek.update.UpdateCallback#onVersionChecked(boolean, java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public void onVersionChecked(boolean needUpdate, String updateVersion,
            String downloadUrl, String updateInfo) {
        //关闭等待框
        dismissProgress();
        try
        {
            if (needUpdate)
            {
                // Updates from this callback are always marked "1", so they take the forced path:
                // no background notice and, without an explicit handler, ForceUpgradeHandler.
                // "<br>" tags in the text become newlines.
                CheckVersionResult result = new CheckVersionResult();
                if (updateInfo != null)
                {
                    updateInfo = updateInfo.replace("<br>", "\n");
                }
                result.setDescInfo(updateInfo);
                result.setNeedUpdate("1");
                result.setUpdateInfo(updateInfo);
                result.setUpdateVersion(updateVersion);
                result.setDownloadUrl(downloadUrl);
                // Failure tips are off here, so download failures appear as toasts.
                handleUpdateResult(result, false);
            }
            else
            {
                if (activity != null)
                {
                    Toast.makeText(activity, "当前版本无需更新", Toast.LENGTH_SHORT).show();
                }
            }
            
        }
        catch (Exception ex)
        {
            // Any exception while building or showing the result is only logged.
            LogUtils.error("upgrade", "处理版本检查结果出错：" + ex);
        }
    }

    /**
     * An explicitly set handler always wins. Otherwise code 1 gives a new ForceUpgradeHandler, 2
     * gives a new OptionalUpgradeHandler, and any other value gives null, which every caller
     * checks.
     */
    private UpgradeHandler getHandler()
    {
        UpgradeHandler upgradeHandler = null;
        if (handler != null)
        {
            upgradeHandler = handler;
        }
        else
        {
            switch (NumberParser.parseInt(versionResult.getNeedUpdate(), 0))
            {
                case 1:
                    upgradeHandler = new ForceUpgradeHandler();
                    break;
                case 2:
                    upgradeHandler = new OptionalUpgradeHandler();
                    break;
                default:
                    break;
            }
        }
        return upgradeHandler;
    }
    
    /* (non-Javadoc)
     * @see com.iflytek.framework.http.HttpListener#onRequestResponse(com.iflytek.framework.http.HttpResponse, int)
     */
    @Override
    public void onRequestResponse(HttpResponse response, int exception)
    {
        // Responses are matched to pendingRequest by identity, so a response arriving after
        // onCancel or onTimeout cleared the field is ignored.
        if (response != null && response.getHttpRequest() == pendingRequest )
        {
            dismissProgress();
            // Code 0 means the exchange completed; 1 and 2 show network-error and timeout toasts,
            // and any other code only closes the progress dialog.
            if (exception == 0)
            {
                // The cast relies on the version-check request producing a CheckVersionResult.
                final CheckVersionResult result = (CheckVersionResult) response;
                if (result.requestSuc())
                {
                    handleUpdateResult(result, false);
                }
                else
                {
                    Toast.makeText(activity, result.retdesc, Toast.LENGTH_SHORT).show();
                }
            }
            else if (1 == exception)
            {
                Toast.makeText(activity, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
            }
            else if (2 == exception)
            {
                Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) 
    {
        // Registered on the wait dialog, so closing that dialog abandons the check; nulling the
        // field makes any late response be ignored.
        if (pendingRequest != null)
        {
            pendingRequest.cancelReq();
            pendingRequest = null;
        }
    }

    /* (non-Javadoc)
     * @see com.iflytek.control.WaitDialog.TimeoutListener#onTimeout(com.iflytek.control.WaitDialog, int)
     */
    @Override
    public void onTimeout(WaitDialog dialog, int type)
    {
        // Cancels the request the same way as onCancel, and also shows a timeout toast.
        if (pendingRequest != null)
        {
            pendingRequest.cancelReq();
            pendingRequest = null;
        }
        Toast.makeText(activity, activity.getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 强制升级处理器
     *
     */
    public final class ForceUpgradeHandler extends UpgradeHandler
    {
        /**
         * Even when the user declines, a forced upgrade starts a download of the app described in
         * MyApplication.AppInfo, then stops KuRingManagerService, prepares the exit and kills the
         * process; nothing after killProcess runs, so the cleanup has to come first.
         */
        @Override
        public void onDownloadRequested()
        {   
            new AppDownloadManager(activity).download(MyApplication.AppInfo.appName, MyApplication.AppInfo.apkUrl,
                    MyApplication.AppInfo.appId, true, false);
            
            Intent service = new Intent(activity, KuRingManagerService.class);
            activity.stopService(service);
            MyApplication.getInstance().prepareExit(false);
            // 退出系统
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        /**
         * A download failure and an exit end the app the same way, but without starting a
         * download.
         */
        @Override
        public void onDownloadFailEvent()
        {
            Intent service = new Intent(activity, KuRingManagerService.class);
            activity.stopService(service);
            MyApplication.getInstance().prepareExit(false);
            // 退出系统
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Override
        public void onExit()
        {
            Intent service = new Intent(activity, KuRingManagerService.class);
            activity.stopService(service);
            MyApplication.getInstance().prepareExit(false);
            // 退出系统
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    
    /**
     * 可选升级处理器
     *
     */
    public final class OptionalUpgradeHandler extends UpgradeHandler
    {
    }
}
