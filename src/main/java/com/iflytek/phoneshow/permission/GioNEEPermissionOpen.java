/*
 * Opens the soft manager package's screens for each permission request. Contacts and float window
 * both go straight to its main activity. Auto start first tries a dedicated activity and falls
 * back to the main one, while the white list goes to a white list add screen with no fallback.
 * Each attempt runs only when both AppTools checks pass, and a Throwable from startActivity counts
 * as failure.
 */
package com.iflytek.phoneshow.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iflytek.phoneshow.utils.AppTools;

public class GioNEEPermissionOpen implements IPermissionOpen {

    @Override
    public boolean openContactPermissonActivity(Context context) {
        boolean isOpen = false;
        Intent intent = new Intent();
        intent.setClassName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity");
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                isOpen = true;
            }catch (Throwable e) {
            }
        }
        return isOpen;
    }

    @Override
    public boolean openFloatWindowPermissionActivity(Context context) {
        // Same target as the contacts screen; only the printing of a failed start differs.
        Intent intent = new Intent();
        intent.setClassName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity");
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean openAutoStartPermissionActivity(Context context) {
        Intent intent = new Intent();
        // unflattenFromString expands the leading dot with the package name, giving
        // com.gionee.softmanager.softmanager.AutoStartMrgActivity.
        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.softmanager.AutoStartMrgActivity"));
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            }catch (Throwable e) {
            }
        }
        // Reuses the same Intent: setClassName replaces the component set above, so this is a
        // plain retry against the main activity.
        intent.setClassName("com.gionee.softmanager", "com.gionee.softmanager.MainActivity");
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean openWhiteNameListPermissionActivity(Context context) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString("com.gionee.softmanager/.oneclean.WhiteListAddActivity"));
        if(AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
            try {
                context.startActivity(intent);
                return true;
            }catch (Throwable e) {
            }
        }
        return false;
    }

    @Override
    public boolean hasContactPermisson() {
        // The has methods return constants: true for contacts, float window and auto start, and
        // false for the white list.
        return true;
    }

    @Override
    public boolean hasFloatWindowPermission() {
        return true;
    }

    @Override
    public boolean hasAutoStartPermission() {
        return true;
    }

    @Override
    public boolean hasWhiteNameList() {
        return false;
    }
}
