/*
 * Detects shakes from the accelerometer. start registers this listener, and onSensorChanged
 * compares each reading with the last kept one. Readings under 70 ms apart are skipped, and the
 * first reading after start only sets the baseline. stop unregisters.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：监听加速度传感器，两次读数间的变化速度超过阈值时通知一次“摇了”。start 开始监听，stop 停止；
 * 没有加速度传感器的设备上不会通知。
 */
public class ShakeListener implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /** Speed (change of acceleration per second, scaled) above which a movement is a shake. */
    private static final int SPEED_THRESHOLD = 3000;
    /** Readings closer than this (ms) are skipped. */
    private static final int UPDATE_INTERVAL = 70;

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    private long mLastUpdateTime;
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    private boolean mStarted;

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mStarted || mSensorManager == null) {
            return;
        }
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // mStarted takes the registration result, so a failed registration leaves start
            // callable again. Resetting mLastUpdateTime to 0 makes the next reading the baseline.
            mStarted = mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            mLastUpdateTime = 0;
        }
    }

    public void stop() {
        if (mStarted && mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mStarted = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // Right after start, mLastUpdateTime is 0, so the interval is huge and the first reading
        // always passes this gate.
        long interval = now - mLastUpdateTime;
        if (interval < UPDATE_INTERVAL) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean first = mLastUpdateTime == 0;
        mLastUpdateTime = now;
        float dx = x - mLastX;
        float dy = y - mLastY;
        float dz = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        if (first) {
            return;
        }
        // The distance between the two readings is divided by the interval in ms and scaled by
        // 10000. For example, a change of 21 over 70 ms gives 21 / 70 * 10000 = 3000, which just
        // reaches the threshold.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        // Every reading at or above the threshold notifies, so one long shake can call onShake
        // several times, at most about once per 70 ms.
        if (speed >= SPEED_THRESHOLD && mListener != null) {
            mListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
