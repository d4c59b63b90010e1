/*
 * Runs a ring sync request after an optional parent task succeeds, then reports the outcome to its
 * own callback. execute either chains through the parent, which calls back onSuccess or onFailure
 * here, or goes straight to onSuccess. onSuccess starts the RequestTask, and onVolleyResponse
 * turns its result into a success or failure callback. After a fresh successful sync it also
 * writes disk cache flags, one key per caller, for whichever features the sync params enable.
 */
package com.iflytek.business.task;

import android.content.Context;
import android.content.Intent;

import com.iflytek.business.contract.BaseContract;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.s_task_sync.S_task_syncResult;
import com.iflytek.http.protocol.s_task_sync.SyncTask;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;

public final class ColorRingSyncTask extends BaseTask implements TaskCallback, ProtocolCallbacks.ResponseListener {

    private SyncTask syncParams;

    private RequestTask syncRequest;
    public ColorRingSyncTask(final Context context, final BaseContract.BaseView loadingView, final BaseTask task,
                             final SyncTask params) {
        super(context, task, loadingView);
        this.syncParams = params;
        foreground = false;
    }

    @Override
    public final void execute() {
        if (parentTask != null) {
            parentTask.setCallback(this);
            parentTask.execute();
        } else {
            // With no parent there is nothing to wait for, so the sync starts at once with an
            // empty tag.
            onSuccess(null, null, null, "");
        }
    }

    @Override
    public final void onActivityResult(int requestCode, Intent data) {
        if (parentTask != null) {
            parentTask.onActivityResult(requestCode, data);
        }
    }

    @Override
    public final void onSuccess(String returnCode, String returnDesc, String effTime, String tag) {
        // Keeps the parent's tag so the final callback tag extends it, e.g. a parent tag
        // "|接口开彩铃成功" becomes "|接口开彩铃成功|设置彩铃成功".
        logTag = tag;
        if (callbackEnabled) {
            loadingView.onSuccess();
        }

        // Any earlier request is cancelled before the field is overwritten by the new one.
        if (syncRequest != null)
            syncRequest.cancel();
        syncRequest = new RequestTask(syncParams, this).start(null);
    }

    @Override
    public final void onFailure(final String returnCode, final String returnDesc, boolean refreshEnabled,
                                final String tag) {
        logTag = tag;
        // A parent failure ends the chain, so the sync is never started and the failure is passed
        // on with this task's suffix.
        loadingView.hideLoading();
        if (callbackEnabled && callback != null) {
            callback.onFailure(returnCode, returnDesc, refreshEnabled, tag + "|设置彩铃失败");
        }
    }

    @Override
    public final void onVolleyResponse(final BaseResult requestResponse, final int responseStatus, boolean cached,
                                       ServerInfo stat) {
        // Only status 271 is handled; any other status is ignored and no callback fires.
        switch (responseStatus) {
            case 271:
                loadingView.hideLoading();
                // Only a fresh, successful S_task_syncResult counts as success and returns early.
                // A cached response, null, an unsuccessful result or another result type all fall
                // through to the failure callback below.
                if (!cached) {
                    if (requestResponse != null && requestResponse.requestSuccess()
                            && requestResponse instanceof S_task_syncResult) {
                        if (callbackEnabled && callback != null) {
                            callback.onSuccess(((S_task_syncResult) requestResponse).mWkno,
                                    ((S_task_syncResult) requestResponse).mEffTips,
                                    ((S_task_syncResult) requestResponse).mEffTime, logTag + "|设置彩铃成功");
                        }

                        if (syncParams != null) {
                            boolean diyMediaRingEnabled = syncParams.hfwEnable;
                            boolean directSetRingEnabled = syncParams.hfwSupport;

                            if (directSetRingEnabled) {
                                final ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();

                                if (configInfo != null && configInfo.hasCaller()) {
                                    String taskKey = String.format("key_opencolorringtask_%s", configInfo.getCaller());

                                    // For example, an mOrderTasktime of 600 keeps 600, while 0 or
                                    // -5 gives 1800.
                                    final int time = MyApplication.getInstance().getConfig().mOrderTasktime;
                                    // 未配置有效时长时默认缓存1800
                                    CacheForEverHelper.putToDisk(taskKey,
                                            "1",
                                            (time > 0 ? time : 1800));
                                }
                            }

                            if (diyMediaRingEnabled) {
                                final ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();

                                if (configInfo != null && configInfo.hasCaller()) {
                                    // Same caching as above under its own caller-specific key, set
                                    // independently of the flag above.
                                    String taskKey = String.format("key_opendiyringtask_%s", configInfo.getCaller());
                                    final int time = MyApplication.getInstance().getConfig().mOrderTasktime;
                                    CacheForEverHelper.putToDisk(taskKey,
                                            "1",
                                            (time > 0 ? time : 1800));
                                }
                            }
                        }

                        return;
                    }
                }
                if (callbackEnabled && callback != null) {
                    // A null response reports code "0001" with a localized message, and
                    // refreshEnabled carries whether the response came from cache.
                    callback.onFailure(requestResponse == null ? "0001" : requestResponse.returnCode,
                            requestResponse == null ? getContext().getString(R.string.quert_charge_type_failed)
                                    : requestResponse.getReturnDesc(), cached, logTag + "|设置彩铃失败");
                }

                break;
            default:
                break;
        }
    }
}
