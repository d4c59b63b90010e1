/*
 * Runnable that asks DataRequestHelper for the operator info of the configured caller number,
 * doing nothing when the context, the config or the caller is missing.
 */
package com.iflytek.ui;

import android.content.Context;

import com.iflytek.business.contract.QueryOptContracts;
import com.iflytek.business.model.DataRequestHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * 移动号段启动时缓存运营点信息：有手机号时从接口取该号码的运营点信息，
 * 结果由 OptAndRingStatusManager 保存。
 */
final class OperatorCacheTask implements Runnable {

    private final Context mContext;

    OperatorCacheTask(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        ConfigInfo ci = SdkManager.getInstance().getConfigInfo();
        if (mContext != null && ci != null && ci.hasCaller()) {
            // No listener is passed, so nothing here receives the reply.
            DataRequestHelper.getInstance().requestOptInfo(ci.getCaller(), (QueryOptContracts.OptInfoListener) null);
        }
    }
}
