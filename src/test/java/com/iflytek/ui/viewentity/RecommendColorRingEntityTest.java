/*
 * Checks that the shake screen registers a sensor listener once its first page of rings arrives
 * from the server after the screen has opened. An accelerometer is added to the shadow sensor
 * manager before setup, and the test then waits until some listener is registered.
 */
package com.iflytek.ui.viewentity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iflytek.ui.RecommendColorRingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import server.StandIn;

/** The shake screen listens for shakes once it holds more than one ring. */
@RunWith(RobolectricTestRunner.class)
public class RecommendColorRingEntityTest {

    /**
     * The rule keeps the server running for each test in this class.
     */
    @Rule
    public final StandIn.Running mServer = new StandIn.Running();

    @Test
    public void listensForShakesWhenTheFirstPageComesAfterTheScreenOpened() {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco needs a native library directory to start; the app's files folder is one that
        // exists.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Fresco.initialize(app);
        ActivityController<RecommendColorRingActivity> screen = Robolectric.buildActivity(RecommendColorRingActivity.class);
        // Taken from the activity before setup, so the accelerometer is in place before onCreate
        // can look for it.
        SensorManager sensors = (SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        screen.setup();

        assertTrue(StandIn.await(() -> !shadowOf(sensors).getListeners().isEmpty()));
    }
}
