/*
 * Applies the wake-up task's receiver checks to the day-register reminder task. At the running SDK
 * level the registration must carry RECEIVER_NOT_EXPORTED. With SDK_INT forced to 32 during init
 * it must carry the package-scoped permission instead, and the app's own sign-in broadcast must
 * still reach the receiver and store a time.
 */
package com.iflytek.smartcall.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;

/** The day-register reminder takes only the app's own broadcasts, and a sign-in made in the app still reaches it. */
@RunWith(RobolectricTestRunner.class)
public class RemindDayRegisterTaskTest {

    @Test
    public void theReceiverIsNotExported() {
        Application app = RuntimeEnvironment.getApplication();
        RemindDayRegisterTask task = new RemindDayRegisterTask();
        task.init(app, new Random());

        // The mask checks the not-exported bit alone, whatever other flags are set.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapperOf(app, task).flags & Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void belowApi33TheReceiverTakesOnlyTheAppsOwnSenders() {
        Application app = RuntimeEnvironment.getApplication();
        RemindDayRegisterTask task = new RemindDayRegisterTask();
        int sdk = Build.VERSION.SDK_INT;
        // Forced only for init and restored in finally, so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            task.init(app, new Random());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", wrapperOf(app, task).broadcastPermission);

        // the app's own sign-in broadcast still reaches it
        app.sendBroadcast(new Intent("kyls_dayregister_time_changed"));
        ShadowLooper.idleMainLooper();
        // The default 0 means the key was never written, so any other value shows the receiver ran
        // and stored a sign-in time.
        assertNotEquals(0L, PreferenceManager.getDefaultSharedPreferences(app).getLong("key_day_register_time", 0L));
    }

    private static ShadowApplication.Wrapper wrapperOf(Application app, RemindDayRegisterTask task) {
        // Identity match against the registered receivers; returns null when the task registered
        // none.
        Object receiver = ReflectionHelpers.getField(task, "receiver");
        for (ShadowApplication.Wrapper w : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver == receiver) {
                return w;
            }
        }
        return null;
    }
}
