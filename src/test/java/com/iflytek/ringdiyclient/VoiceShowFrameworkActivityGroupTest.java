/*
 * Checks how VoiceShowFrameworkActivityGroup registers its SMS login receiver below API 33. The
 * activity is built without setup, and SDK_INT is forced to 32 only for the reflective call to
 * registerSMSReceiver. The receiver found among the shadow application's registrations must carry
 * the package's DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION. A SMS_EVENT_LOGIN broadcast carrying a
 * UserBussnessInfo is then sent, and its caller must end up in the App config.
 */
package com.iflytek.ringdiyclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The frame keeps the business info that the app's own SMS login sends in its login-success broadcast. */
@RunWith(RobolectricTestRunner.class)
public class VoiceShowFrameworkActivityGroupTest {

    @Test
    public void belowApi33TheLoginReceiverTakesOnlyTheAppsOwnSenders() {
        Application app = RuntimeEnvironment.getApplication();
        App.getInstance().saveConfig(new ConfigInfo(), false);
        VoiceShowFrameworkActivityGroup frame = Robolectric.buildActivity(VoiceShowFrameworkActivityGroup.class).get();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by every test in the JVM, so the finally block restores
        // the real value even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            ReflectionHelpers.callInstanceMethod(frame, "registerSMSReceiver");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Object listener = ReflectionHelpers.getField(frame, "mSMSEventListener");
        String permission = null;
        // The listener is matched by identity against each registered receiver; if none matches,
        // permission stays null and the assertion fails.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver == listener) {
                permission = w.broadcastPermission;
            }
        }
        assertEquals(app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", permission);

        UserBussnessInfo info = new UserBussnessInfo();
        info.setCaller("13800000000");
        app.sendBroadcast(new Intent(SMSHelperService.SMS_EVENT_LOGIN)
                .putExtra(SMSHelperService.SMS_LOGIN_RETURN_BUSSNESS_INFO, info));
        ShadowLooper.idleMainLooper();
        assertEquals("13800000000", App.getInstance().getConfig().getUserBussnessInfo().getCaller());
    }
}
