/*
 * Runs a single shared accelerometer listener that takes one reading each time it is started.
 * start registers it with the platform SensorManager, gated by the memory switch, by the gap and
 * by API level 21 or higher. onSensorChanged stores x, y and z in the static acceMapMemory and
 * then unregisters through stop. init must supply a Context before start can do anything, and a
 * start requested earlier through onForeground is remembered in isPending and run by init. getAcce
 * returns a JSON copy of the last reading.
 */
package com.taobao.android.behavix.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.safe.BehaviXMonitor;

import java.util.HashMap;
import java.util.Map;

public class SensorTracker implements SensorEventListener {

    public static final String TAG = "SensorTracker";

    public SensorManager mSensorManager;
    public Sensor mAccSensor;
    /**
     * Set only by onForeground or onBackground while both sensor fields are still null; init reads
     * it to decide whether to start right away.
     */
    public volatile boolean isPending = false;
    /**
     * Set only after the sensor lookup succeeds, so a failed init can be retried by a later call.
     */
    public volatile boolean isInit = false;

    public static SensorTracker instance() {
        return SingleHolder.instance;
    }

    /**
     * The JVM creates the instance the first time instance() touches this holder class.
     */
    public static class SingleHolder {
        public static final SensorTracker instance = new SensorTracker();
    }

    private void stop() {
        if (mSensorManager == null) {
            return;
        }

        // Unregisters only on API 21 and up, the same levels on which start registers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }

        if (isInit) {
            return;
        }
        try {
            // getSystemService may return a sensor manager without an accelerometer, in which case
            // mAccSensor stays null and start returns early.
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mAccSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (isPending) {
                start();
            }

            isInit = true;
        } catch (Throwable t) {
            BehaviXMonitor.recordThrowable(TAG, null, null, t);
        }
    }

    public void onBackground() {
        // Once init has filled either field, this only stops the listener and leaves isPending
        // alone.
        if (mSensorManager == null && mAccSensor == null) {
            isPending = false;
        }

        stop();
    }

    public void onForeground() {
        // Before init this records the request so init can start the listener; after init start is
        // called directly.
        if (mSensorManager == null && mAccSensor == null) {
            isPending = true;
        }

        start();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (event == null || event.sensor == null) {
                return;
            }
            // Needs x, y and z at indexes 0 to 2; shorter arrays are ignored.
            if (event.values == null || event.values.length < 3) {
                return;
            }
            // A closed switch stops the listener, but the event is still stored below.
            if (!BehaviXSwitch.MemorySwitch.isSensorOpen()) {
                stop();
            }

            int type = event.sensor.getType();
            if (type == Sensor.TYPE_ACCELEROMETER) {
                Map<String, Object> map = new HashMap<>();
                map.put("x", event.values[0]);
                map.put("y", event.values[1]);
                map.put("z", event.values[2]);

                // Assigns a new map rather than changing the old one, so getAcce always copies one
                // complete reading.
                acceMapMemory = map;
            }
            // Unregisters after every event, so each start call yields a reading and not a
            // continuous stream.
            stop();

        } catch (Exception e) {
            stop();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Static and null until the first accelerometer event arrives.
     */
    public static Map<String, Object> acceMapMemory;

    public static JSONObject getAcce() {
        if (acceMapMemory == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        // Copies the entries into a new object, so callers changing the returned JSON do not touch
        // the cached map.
        jsonObject.putAll(acceMapMemory);
        return jsonObject;
    }

    public void start() {
        try {
            if (mSensorManager == null) {
                return;
            }
            if (!BehaviXSwitch.MemorySwitch.isSensorOpen()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mAccSensor == null) {
                    return;
                }
                // The gap is in milliseconds, and a negative value turns the sensor off.
                int gap = BehaviXSwitch.MemorySwitch.getUpdateAcceGap();
                if (gap < 0) {
                    return;
                }
                // registerListener takes the sampling period in microseconds, so for example 2000
                // ms becomes 2000000 µs.
                gap *= 1000;
                // Wake-up sensors also get a maximum report latency of 10 * 60 * 1000000 µs, which
                // is 600 seconds, so events may be batched for up to ten minutes.
                if (mAccSensor.isWakeUpSensor()) {
                    mSensorManager.registerListener(this, mAccSensor, gap, 10 * 60 * 1000000);
                } else {
                    mSensorManager.registerListener(this, mAccSensor, gap);
                }
            }
        } catch (Exception e) {
            BehaviXMonitor.recordThrowable(TAG + "_start_error", null, null, e);
        }
    }
}
