/*
 * Robolectric tests that get the PhoneShowDownloadQueue singleton and check how its statusReceiver
 * field was registered with the application, found through the shadow's list of registered
 * receivers. One checks the not-exported flag; the other fakes API level 32 while the queue is
 * made, then checks the broadcast permission and that the exit broadcast still clears
 * clientRunning.
 */
package com.iflytek.smartcall.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The download queue takes only the app's own status broadcasts, and the app's exit still reaches it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneShowDownloadQueueTest {

    @After
    public void forgetTheQueue() {
        // Clears the singleton so the next getInstance builds a fresh queue and registers its
        // receiver again under that test's API level.
        ReflectionHelpers.setStaticField(PhoneShowDownloadQueue.class, "instance", null);
    }

    @Test
    public void theStatusReceiverIsNotExported() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneShowDownloadQueue queue = PhoneShowDownloadQueue.getInstance(app);

        // Masking keeps only the not-exported bit, so other registration flags do not affect the
        // check.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapperOf(app, queue).flags & Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void belowApi33TheStatusReceiverTakesOnlyTheAppsOwnSenders() {
        Application app = RuntimeEnvironment.getApplication();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        PhoneShowDownloadQueue queue;
        try {
            queue = PhoneShowDownloadQueue.getInstance(app);
        } finally {
            // Restored in finally so the real level comes back even if getInstance throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", wrapperOf(app, queue).broadcastPermission);

        // the app's own exit broadcast still reaches it
        app.sendBroadcast(new Intent("kyls.client.exit"));
        ShadowLooper.idleMainLooper();
        assertFalse((Boolean) ReflectionHelpers.getField(queue, "clientRunning"));
    }

    private static ShadowApplication.Wrapper wrapperOf(Application app, PhoneShowDownloadQueue queue) {
        Object receiver = ReflectionHelpers.getField(queue, "statusReceiver");
        for (ShadowApplication.Wrapper w : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver == receiver) {
                return w;
            }
        }
        // Null when the receiver was never registered; the caller's field access then fails the
        // test with a NullPointerException.
        return null;
    }
}
