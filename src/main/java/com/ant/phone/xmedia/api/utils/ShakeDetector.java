package com.ant.phone.xmedia.api.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells whether the device is shaking: the accelerometer's change between two readings (summed
 * over the three axes, in 1/10 m/s2) above the threshold marks it as shaking until a calm reading
 * comes.
 */
public class ShakeDetector implements SensorEventListener {
    private final SensorManager sensorManager;
    private final int threshold;
    private volatile boolean shaking;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasLast;

    public ShakeDetector(Context context, int threshold) {
        this.sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.threshold = threshold;
    }

    public void start() {
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        shaking = false;
        hasLast = false;
    }

    public boolean isShaking() {
        return shaking;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            float delta = (Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ)) * 10;
            shaking = delta > threshold;
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
