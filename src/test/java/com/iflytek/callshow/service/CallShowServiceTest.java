/*
 * Runs the call-show service in Robolectric with READ_PHONE_STATE granted. One test takes the
 * intent the static stopService starts and delivers it to a created service, which must then stop
 * itself. The other destroys the service, starts the static phone-state timer and expects its task
 * to still be cancellable.
 */
package com.iflytek.callshow.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallShowServiceTest {

    @Test
    public void stopServiceStopsTheRunningService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CallShowService service = Robolectric.buildService(CallShowService.class).create().get();

        shadowOf(app).clearStartedServices();
        CallShowService.stopService(app);
        Intent stop = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the captured intent is handed to
        // onStartCommand by hand.
        service.onStartCommand(stop, 0, 1);

        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theCallTimeoutStillRunsAfterTheServiceWasStopped() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildService(CallShowService.class).create().destroy();

        CallShowService.startPhoneStateTimer();

        // cancel returns true only while the task is still scheduled; nulling the static field
        // keeps it from reaching other tests.
        assertTrue(CallShowService.timerTask.cancel());
        CallShowService.timerTask = null;
    }
}
