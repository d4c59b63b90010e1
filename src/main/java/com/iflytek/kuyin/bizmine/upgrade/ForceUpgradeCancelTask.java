/*
 * Stops the app's KuYinService when run as a service task. start keeps no state, so stop has
 * nothing to undo.
 */
package com.iflytek.kuyin.bizmine.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.corebusiness.service.IKuYinServiceTask;
import com.iflytek.corebusiness.service.KuYinService;

/**
 * 用户拒绝了强制更新：首页收到广播后退出，这里结束应用的后台服务
 */
public class ForceUpgradeCancelTask implements IKuYinServiceTask {

    @Override
    public void start(Context context, Bundle bundle) {
        if (context != null) {
            context.stopService(new Intent(context, KuYinService.class));
        }
    }

    @Override
    public void stop() {
    }
}
