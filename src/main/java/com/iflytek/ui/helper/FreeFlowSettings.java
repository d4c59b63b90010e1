package com.iflytek.ui.helper;

import android.content.Context;

/**
 * 免流量服务开关：构建时由 bool 资源 app_free_flow_enabled 决定。
 */
public final class FreeFlowSettings {

    private FreeFlowSettings() {
    }

    /** Whether this build rewrites hosts for the operators' free-flow service. */
    public static boolean isEnabled(Context context) {
        if (context == null) {
            return false;
        }
        int id = context.getResources().getIdentifier("app_free_flow_enabled", "bool", context.getPackageName());
        return id != 0 && context.getResources().getBoolean(id);
    }
}
