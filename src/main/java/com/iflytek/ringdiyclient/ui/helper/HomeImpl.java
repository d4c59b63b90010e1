/*
 * Lets other modules return to the home activity on a chosen tab, passing the tab index and an
 * optional bundle as extras.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.corebusiness.inter.IHome;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;

/**
 * 首页对其他模块提供的能力，启动时由 RouterRegisterMgr 登记到Router
 */
public class HomeImpl implements IHome {

    @Override
    public void goBackAndSwitchHomeTab(Context context, int tabIndex, Bundle bundle) {
        Intent intent = new Intent(context, HomeTabActivity.class);
        intent.putExtra(HomeTabActivity.KEY_SWITCHTAB_INDEX, tabIndex);
        // A null bundle adds no extra at all.
        if (bundle != null) {
            intent.putExtra(HomeTabActivity.BUNDLE_ARGUMENT_BUNDLE, bundle);
        }
        // 回到已有的首页（onNewIntent里切换tab），不新建
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // A non-activity context has no task to join, so the start needs NEW_TASK; Android
            // rejects such starts without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
