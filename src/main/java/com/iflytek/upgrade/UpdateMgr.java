/*
 * Wraps an UpgradeManager for the old interface. Version results come either from config through
 * update or from a server query through requestVersion. Results from update reach
 * mManager.handleUpdateResult only while asking is allowed. Otherwise the result and its fail-tip
 * flag wait in mPendingResult until setToShowAskDlg(true) or showUpdateAskDlg hands them over. The
 * handler set in the constructor turns the manager's callbacks into OnUpdateEvent calls, and each
 * one is dropped while no listener is set.
 */
package com.iflytek.upgrade;

import android.app.Activity;

import com.iflytek.bli.BliManager;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.updateclient.UpdateClientRequest;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.ringdiyclient.App;
import com.iflytek.utility.NumberParser;

/**
 * 旧版界面的升级：配置带来的版本信息（update）或向服务器查询到的（requestVersion）交给 UpgradeManager，
 * 由它询问并下载新版本。界面不可见时（setToShowAskDlg(false)）询问留到 showUpdateAskDlg 再弹出。
 * OnUpdateEvent 得知：用户不升级（onCancelUpdate）、新版本已交给下载安装（onInstallApk）、下载失败。
 */
public class UpdateMgr
{
    public interface OnUpdateEvent
    {
        void onDownloadFailEvent();

        void onCancelUpdate();

        void onInstallApk();
    }

    private final UpgradeManager mManager;
    private OnUpdateEvent mEvent;
    private boolean mShowAskDlg = true;
    private CheckVersionResult mPendingResult;
    private boolean mPendingFailTip;

    /**
     * @param dirName 安装包所在的目录名（存储卡根目录下）
     * @param version 新版本号（安装包以它命名）
     */
    public UpdateMgr(Activity activity, String dirName, String version)
    {
        // The directory name is wrapped in slashes, so "ring" becomes "/ring/".
        mManager = new UpgradeManager(activity, "/" + dirName + "/", version, "旧版升级");
        mManager.handler = new UpgradeManager.UpgradeHandler()
        {
            @Override
            public void onDownloadRequested()
            {
                if (mEvent == null)
                {
                    return;
                }
                // 确认升级后下载已交出；否则是用户不升级
                if (mManager.updateConfirmed)
                {
                    mEvent.onInstallApk();
                }
                else
                {
                    mEvent.onCancelUpdate();
                }
            }

            @Override
            public void onDownloadFailEvent()
            {
                if (mEvent != null)
                {
                    mEvent.onDownloadFailEvent();
                }
            }

            @Override
            public void onExit()
            {
                if (mEvent != null)
                {
                    mEvent.onCancelUpdate();
                }
            }
        };
    }

    public void setOnUpdateEvent(OnUpdateEvent event)
    {
        mEvent = event;
    }

    /** 是否为强制升级（交给 UpgradeManager 的结果 needupdate 为 1） */
    public boolean isForceUpdate()
    {
        // Until the result has been handed over, the pending one answers. Once the manager holds a
        // result, that one is used instead.
        CheckVersionResult result = mManager.versionResult != null ? mManager.versionResult : mPendingResult;
        // This compares against the value already swapped by update: a config result with
        // needupdate "2" was rewritten to "1", so it reports forced. An unparsable value falls
        // back to 0 and counts as not forced.
        return result != null && NumberParser.parseInt(result.getNeedUpdate(), 0) == 1;
    }

    /** 界面是否可见、可以弹出升级询问；变为可见时弹出留下的询问 */
    public void setToShowAskDlg(boolean show)
    {
        mShowAskDlg = show;
        if (show)
        {
            showUpdateAskDlg();
        }
    }

    /** 弹出因界面不可见而留下的升级询问 */
    public void showUpdateAskDlg()
    {
        if (mShowAskDlg && mPendingResult != null)
        {
            CheckVersionResult result = mPendingResult;
            // The pending result is cleared before the hand-over, so each result reaches the
            // manager at most once however often this is called.
            mPendingResult = null;
            mManager.handleUpdateResult(result, mPendingFailTip);
        }
    }

    /**
     * 处理旧版配置带来的版本信息：有新版本时询问是否升级（界面不可见时留到 showUpdateAskDlg）
     *
     * @param showFailTip 下载失败时是否弹框提示
     */
    public void update(CheckVersionResult result, boolean showFailTip)
    {
        // 旧版配置的 needupdate：1 建议升级，2 强制升级；UpgradeManager 的：1 强制，2 可选
        if (result != null)
        {
            // The value is trimmed so " 1" still matches. Any other value, including null, is left
            // unchanged.
            String need = result.getNeedUpdate() == null ? null : result.getNeedUpdate().trim();
            if ("1".equals(need))
            {
                result.setNeedUpdate("2");
            }
            else if ("2".equals(need))
            {
                result.setNeedUpdate("1");
            }
        }
        // A newer result replaces one still waiting, so only the latest is ever asked about.
        mPendingResult = result;
        mPendingFailTip = showFailTip;
        showUpdateAskDlg();
    }

    /** 向服务器查询新版本（带等待框），结果同样交给升级询问 */
    public void requestVersion()
    {
        UpdateClientRequest request = new UpdateClientRequest();
        KuyinReqParamsUtils.setCommonParams(request, mManager.activity);
        ConfigInfo config = App.getInstance().getConfig();
        if (config != null)
        {
            // The phone number is sent only when config has been loaded.
            request.phone = config.getCaller();
        }
        // prepare runs before the request is stored in mManager.pendingRequest and started.
        // mManager is passed to the request alongside the url, and the progress dialog is shown
        // only after the request has started.
        mManager.prepare();
        mManager.pendingRequest = new KuyinGetRequest<UpdateClientRequest>(
                BliManager.getInstance().updateClientUrl, mManager, request);
        mManager.pendingRequest.startRequest(mManager.activity);
        mManager.showProgress();
    }
}
