/*
 * Covers do-not-disturb. Before each test, a stored setting is made for a window from one hour
 * before now to one hour after, and then it is switched on by a click on its screen. One test
 * sends an SMS-change notification and watches the ringer go silent and come back. The other
 * creates the call service and drives the phone's call state from ringing to idle. Both read the
 * same AudioManager, which setup resets to the normal ringer with ring volume 5.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.iflytek.callshow.service.CallShowService;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.utility.SilentModeSmsObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Do-not-disturb (发现 → 免打扰), switched on from its screen for a period around now: an SMS arriving
 * mutes the ringer for a while, and an incoming call rings silently.
 */
@RunWith(RobolectricTestRunner.class)
public class NoDisturbSettingFragmentTest {

    /**
     * Each test reuses the application and audio manager fetched in setup.
     */
    private Application mApp;
    private AudioManager mAudio;

    /**
     * Runs before each test, so every test starts from a normal ringer and the period switched on.
     */
    @Before
    public void switchOnForAnHourAroundNow() {
        mApp = RuntimeEnvironment.getApplication();
        mAudio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
        // Starts from a normal, audible ringer, so a change to silent can only come from
        // do-not-disturb.
        mAudio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        mAudio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // the phone's clock reads now
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Read after the phone's clock is set, so the window below is built around the same moment
        // the app checks.
        Calendar now = Calendar.getInstance();
        PhoneNoDisturb setting = NoDisturbLocalManager.getInstance().getPhoneNoDisturb();
        // Starts the setting as off, so the click on work_switch at the end switches it on.
        setting.mWorking = false;
        setting.mRepeatEnable = false;
        // Uses no white list, so no number is exempt from the period.
        setting.setWhiteMap(null);
        // Sets the start to one hour before now, modulo 24, and the end to one hour after. For
        // example, at 09:40 the window is 08:40 to 10:40. At 23:15 it is 22:15 to 00:15, where the
        // end wraps past midnight.
        setting.mStartHour = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24;
        setting.mEndHour = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24;
        setting.mStartMinute = now.get(Calendar.MINUTE);
        setting.mEndMinute = now.get(Calendar.MINUTE);
        // Stores the setting before the screen opens, so the screen shows it and the click acts on
        // it.
        NoDisturbLocalManager.getInstance().setPhoneNoDisturb(setting);

        // BaseTitleFragmentActivity hosts the fragment named by the extra. The page-name extra is
        // passed along with it.
        Intent intent = new Intent(mApp, BaseTitleFragmentActivity.class)
                .putExtra("fragment_class_name", NoDisturbSettingFragment.class.getName())
                .putExtra("key_page_name", "com.iflytek.ui.NoDisturbSettingsActivity");
        BaseTitleFragmentActivity page = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent)
                .setup().get();
        page.findViewById(R.id.work_switch).performClick();
    }

    @Test
    public void anSmsInThePeriodMutesTheRingerForAWhile() {
        // Sends a change notification on the SMS content URI, as if an SMS had arrived, to
        // SilentModeSmsObserver.
        mApp.getContentResolver().notifyChange(SilentModeSmsObserver.SMS_URI, null);
        // Runs the observer's work posted to the main looper before the ringer is read.
        ShadowLooper.idleMainLooper();
        assertEquals(AudioManager.RINGER_MODE_SILENT, mAudio.getRingerMode());

        // Advances the main looper by two seconds. The delayed restore is expected to have run by
        // then.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, mAudio.getRingerMode());
    }

    @Test
    public void aCallInThePeriodRingsSilently() {
        // Grants the phone-state and call-log permissions before the service is created.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        // Creates CallShowService, so it is running when the call state changes below.
        Robolectric.buildService(CallShowService.class).create();
        TelephonyManager phone = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);

        // Setting the shadow's call state to ringing with a caller number turns the ringer silent
        // right away, with no looper idling.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        assertEquals(AudioManager.RINGER_MODE_SILENT, mAudio.getRingerMode());
        // When the call goes idle, the ringer returns to normal.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, mAudio.getRingerMode());
    }
}
