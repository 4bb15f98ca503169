/*
 * Turns accelerometer and gyroscope readings into collector commits. It registers itself for both
 * sensors while the app is foregrounded and the screen is on, and unregisters otherwise. Lifecycle
 * calls can arrive before init. In that case isPending records whether sensors should be running,
 * and init starts them if so. Each reading with at least three values is committed with the
 * current time as its key.
 */
package com.ali.edgecomputing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.taobao.walle.datacollector.WADataCollector;

import java.util.HashMap;

public class SensorTracker implements SensorEventListener {
    public static final String TAG = "SensorTracker";
    public SensorManager mSensorManager;
    public Sensor mAccSensor;
    public Sensor mGyroSensor;
    /**
     * Written by the lifecycle methods only while all three sensor fields are still null, that is,
     * before init has succeeded. init reads it afterwards.
     */
    public volatile boolean isPending = false;
    /**
     * Set only after a successful setup, so an init that throws can be retried.
     */
    public volatile boolean isInit = false;

    public static SensorTracker instance() {
        return SingleHolder.instance;
    }

    public void init(Context context) {
        if(context == null) return;
        if(isInit) return;
        try {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mGyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            // Replays a foreground or screen-on that arrived before init, so sensors start without
            // waiting for the next lifecycle event.
            if(isPending) {
                start();
            }
            isInit = true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void onForeground() {
        // Before init, start() would return early, so the request is only remembered. After init,
        // the sensor fields are set and start() runs directly.
        if(mSensorManager == null && mAccSensor == null && mGyroSensor == null) {
            isPending = true;
        }
        start();
    }

    public void onBackground() {
        if(mSensorManager == null && mAccSensor == null && mGyroSensor == null) {
            isPending = false;
        }
        stop();
    }

    public void onScreenOff() {
        if(mSensorManager == null && mAccSensor == null && mGyroSensor == null) {
            isPending = false;
        }
        stop();
    }

    public void onScreenOn() {
        if(mSensorManager == null && mAccSensor == null && mGyroSensor == null) {
            isPending = true;
        }
        start();
    }

    /**
     * Does nothing without a sensor manager, when DataCollector.SENSOR_FETCH_OPEN is false, or
     * below API 21. A missing sensor is skipped, so a device with only an accelerometer still
     * records it.
     */
    private void start() {
        if(mSensorManager == null) return;
        if(!DataCollector.SENSOR_FETCH_OPEN) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != mAccSensor) {
                if (mAccSensor.isWakeUpSensor()) {
                    // The fourth argument is the maximum report latency in microseconds. Wake-up
                    // sensors may batch events for up to 5000 µs, while non-wake-up sensors use
                    // the three-argument form with no batching.
                    mSensorManager.registerListener(this, mAccSensor, SensorManager.SENSOR_DELAY_NORMAL, 5000);
                } else {
                    mSensorManager.registerListener(this, mAccSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
            if (null != mGyroSensor) {
                if(mGyroSensor.isWakeUpSensor()) {
                    mSensorManager.registerListener(this, mGyroSensor, SensorManager.SENSOR_DELAY_NORMAL, 5000);
                } else {
                    mSensorManager.registerListener(this, mGyroSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
    }

    private void stop() {
        if(mSensorManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Unregisters this listener from every sensor at once, which covers both registrations
            // made by start().
            mSensorManager.unregisterListener(this);
        }
    }

    // 当传感器精度改变时回调该方法，一般无需处理
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // 该方法在传感器值改变的时候回调，并把最新的传感器值通过参数传入
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with fewer than three values are dropped, so the indexes 0 to 2 below are always
        // in range.
        if (event == null || event.sensor == null
                || event.values == null || event.values.length < 3) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            HashMap<String, Object> commitData = new HashMap<>();
            // Axis values are keyed "0", "1" and "2". The series names "acce_sensor" and
            // "gyro_sensor" match the names ProtoDB.init creates.
            commitData.put("0", event.values[0]);
            commitData.put("1", event.values[1]);
            commitData.put("2", event.values[2]);
            WADataCollector.getInstance().commit("acce_sensor",  "acce", Long.toString(System.currentTimeMillis()), commitData);
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            HashMap<String, Object> commitData = new HashMap<>();
            commitData.put("0", event.values[0]);
            commitData.put("1", event.values[1]);
            commitData.put("2", event.values[2]);
            WADataCollector.getInstance().commit("gyro_sensor",  "gyro", Long.toString(System.currentTimeMillis()), commitData);
        }
    }

    public static class SingleHolder {
        public static final SensorTracker instance = new SensorTracker();
    }

}
