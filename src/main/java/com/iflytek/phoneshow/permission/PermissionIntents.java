package com.iflytek.phoneshow.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.iflytek.phoneshow.utils.AppTools;

/**
 * Starts the first of the given settings screens that exists and can be opened; false when none
 * could be started.
 */
final class PermissionIntents {

    private PermissionIntents() {
    }

    static Intent component(String flattened) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(flattened));
        return intent;
    }

    static Intent withPackage(Intent intent, Context context) {
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("packagename", context.getPackageName());
        return intent;
    }

    /** The system screen with this app's details, present on every device. */
    static Intent appDetails(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    static boolean start(Context context, Intent... intents) {
        for (Intent intent : intents) {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (AppTools.isIntentAvailable(context, intent) && AppTools.isActivityCanJump(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Throwable e) {
                    // try the next screen
                }
            }
        }
        return false;
    }
}
