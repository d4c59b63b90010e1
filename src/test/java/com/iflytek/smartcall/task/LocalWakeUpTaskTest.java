/*
 * Tests the local wake-up task through the service's alarm path, direct updateWakeUp calls, a
 * minute tick after a day-old sign-in, and the receiver it registers in init. The tests share the
 * application's default preferences and the static configs result on MyApplication, so each one
 * resets them first, either through withOneTip or by clearing them. The next wake-up time is read
 * back from the "next_task_time_LocalWakeUpTask" preference. wrapperOf finds the task's
 * registration by matching its private receiver field against Robolectric's list of registered
 * receivers.
 */
package com.iflytek.smartcall.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;

import com.iflytek.alarm.AlarmHelper;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryconfigs.WakeUpInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.service.UpdatePhoneShowService;
import com.iflytek.ui.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;

/** The wake-up task, looped by its alarm receiver when due, shows the first reminder text and stores the next wake-up time. */
@RunWith(RobolectricTestRunner.class)
public class LocalWakeUpTaskTest {

    @Test
    public void dueAlarmShowsReminderAndSchedulesNext() {
        Application app = withOneTip();

        // The task is added to the service, the service receives the update action, and idling the
        // main looper runs the posted work, so the notification exists before the checks.
        UpdatePhoneShowService.addTask(app, new LocalWakeUpTask());
        new UpdatePhoneShowService().onReceive(app, new Intent(UpdatePhoneShowService.ACTION_UPDATE));
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
        // The single notification carries the one tip's text as its ticker.
        assertEquals("reminder one", Shadows.shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
        long next = PreferenceManager.getDefaultSharedPreferences(app).getLong("next_task_time_LocalWakeUpTask", 0L);
        // A stored time later than now shows the run also scheduled the next wake-up.
        assertTrue(next > System.currentTimeMillis());
    }

    @Test
    public void dueAlarmSetsTheAlarmForTheNextWakeUp() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty configs result and cleared preferences give no tips and no earlier wake-up
        // time.
        MyApplication.getInstance().configsResult = new QueryConfigsResult();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        // the helper keeps the alarm service of the first application it was given
        ReflectionHelpers.setStaticField(AlarmHelper.class, "instance", null);

        LocalWakeUpTask task = new LocalWakeUpTask();
        task.init(app, new Random());
        // REASON_ALARM drives the task directly, with no service in between.
        task.updateWakeUp(UpdatePhoneShowService.REASON_ALARM);

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long next = PreferenceManager.getDefaultSharedPreferences(app).getLong("next_task_time_LocalWakeUpTask", 0L);
        // The alarm must fire at exactly the time stored in preferences.
        assertEquals(next, Shadows.shadowOf(am).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aDueAlarmWithNoTipForItsCountShowsNoReminder() {
        Application app = withOneTip();
        LocalWakeUpTask task = new LocalWakeUpTask();
        task.init(app, new Random());
        task.updateWakeUp(UpdatePhoneShowService.REASON_ALARM);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, Shadows.shadowOf(nm).getAllNotifications().size());
        nm.cancelAll();

        // the next wake-up is due, and the list holds no second tip
        ReflectionHelpers.setField(task, "nextUpdateTime", 0L);
        // With nextUpdateTime set to 0 the wake-up is due at once, and this second run looks for a
        // second tip that the list does not hold.
        task.updateWakeUp(UpdatePhoneShowService.REASON_ALARM);

        // cancelAll removed the first notification, so any notification here would have come from
        // the second run.
        assertEquals(0, Shadows.shadowOf(nm).getAllNotifications().size());
    }

    /** The server's wake-up settings hold one reminder text, and no wake-up has run yet. */
    private static Application withOneTip() {
        Application app = RuntimeEnvironment.getApplication();
        QueryConfigsResult configs = new QueryConfigsResult();
        WakeUpInfo.Tip tip = new WakeUpInfo.Tip();
        tip.msg = "reminder one";
        // One tip in the wake-up list, so only the first due run has a text to show.
        configs.mWakeUpInfo.notificationTips.add(tip);
        MyApplication.getInstance().configsResult = configs;
        // Clearing preferences drops any stored wake-up time, so the task behaves as if it had
        // never run.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        return app;
    }

    @Test
    public void aMinuteTickADayAfterTheLastSignInShowsTheSignInReminder() {
        // signed in yesterday; the app's start added the tasks, the home's start tells them the client started
        Application app = RuntimeEnvironment.getApplication();
        // One day and one second before now, so a full day has passed since the sign-in.
        long yesterday = System.currentTimeMillis() - 86400000L - 1000L;
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear()
                .putLong("key_day_register_time", yesterday).putLong("key_day_register_first_time", yesterday).commit();

        app.sendBroadcast(new Intent("kyls.client.start.up"));
        // Idling after each broadcast lets the start-up broadcast reach the tasks before the
        // minute tick does.
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder shown is the first string of the remind_day_register_string array.
        assertEquals(app.getResources().getStringArray(R.array.remind_day_register_string)[0],
                Shadows.shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
    }

    @Test
    public void theConfigReceiverIsNotExported() {
        Application app = RuntimeEnvironment.getApplication();
        LocalWakeUpTask task = new LocalWakeUpTask();
        task.init(app, new Random());

        // Masking the flags with RECEIVER_NOT_EXPORTED tests that bit alone, whatever other flags
        // the registration carries.
        assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapperOf(app, task).flags & Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void belowApi33TheConfigReceiverTakesOnlyTheAppsOwnSenders() {
        Application app = RuntimeEnvironment.getApplication();
        LocalWakeUpTask task = new LocalWakeUpTask();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 32 only around init and restored in finally, so the rest of the
        // test and later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            task.init(app, new Random());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below API 33 the registration carries the app's package-scoped permission in place of
        // the flag.
        assertEquals(app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", wrapperOf(app, task).broadcastPermission);

        // the app's own config refresh still reaches it
        QueryConfigsResult configs = new QueryConfigsResult();
        app.sendBroadcast(new Intent("kyls.cfg.changed").putExtra("key_query_configs_result", configs));
        ShadowLooper.idleMainLooper();
        // assertSame shows the receiver stored the very object sent in the extra, not a copy.
        assertSame(configs, MyApplication.getInstance().configsResult);
    }

    private static ShadowApplication.Wrapper wrapperOf(Application app, LocalWakeUpTask task) {
        // Matches by identity and returns null when the task registered no receiver, in which case
        // the caller fails on reading its fields.
        Object receiver = ReflectionHelpers.getField(task, "receiver");
        for (ShadowApplication.Wrapper w : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver == receiver) {
                return w;
            }
        }
        return null;
    }
}
