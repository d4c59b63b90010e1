package com.iflytek.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user that the app needs permissions granted in the system settings: the given text,
 * or a default one, as a toast (it can be shown from any context, the application's too).
 */
public class PermissionPrompt {

    static final String DEFAULT_TIP = "请在系统设置中为本应用开启所需权限，以便正常使用";

    public void show(Context context, boolean longDuration, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text != null ? text : DEFAULT_TIP,
                longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
