package com.autonavi.gdorientationlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.autonavi.gdorientationlib.model.GDOrientationResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The compass heading that the shop-front photo page records: with an accelerometer and a magnetic
 * sensor the manager registers, warms up its median queues, then reports the heading of the
 * device's top; without them registration fails with code 1.
 */
@RunWith(RobolectricTestRunner.class)
public class GDOrientationManagerTest {

    static class Recorder implements GDOrientationRegisterListener {
        final List<Integer> headings = new ArrayList<>();
        final List<String> lowAccuracy = new ArrayList<>();
        int error = 0;
        boolean registered;

        @Override
        public void onRegistSuccess() {
            registered = true;
        }

        @Override
        public void onRegistError(int code) {
            error = code;
        }

        @Override
        public void onOrientationChanged(GDOrientationResult result) {
            headings.add(result.getResult()[0]);
        }

        @Override
        public void onAccuracyLow(String message) {
            lowAccuracy.add(message);
        }
    }

    private static SensorEvent event(Sensor sensor, float x, float y, float z) {
        return SensorEventBuilder.newBuilder()
                .setSensor(sensor)
                .setValues(new float[]{x, y, z})
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                .setTimestamp(System.nanoTime())
                .build();
    }

    @Test
    public void reportsHeadingOnceTheQueuesAreWarm() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(accelerometer);
        shadow.addSensor(magnetic);

        GDOrientationManager manager = new GDOrientationManager(app);
        Recorder recorder = new Recorder();
        manager.registOrientationDegressListener(recorder);
        assertTrue(recorder.registered);

        // Lying flat, top towards magnetic north: five samples fill the pitch queue first.
        shadow.sendSensorEventToListeners(event(accelerometer, 0f, 0f, 9.81f));
        for (int i = 0; i < 5; i++) {
            shadow.sendSensorEventToListeners(event(magnetic, 0f, 22f, -40f));
        }
        List<Integer> north = new ArrayList<>(recorder.headings);
        assertEquals(1, north.size());
        assertEquals(0, (int) north.get(0));

        // The same heading again is no change; turned with the top to the east it reports 90.
        shadow.sendSensorEventToListeners(event(magnetic, 0f, 22f, -40f));
        assertEquals(1, recorder.headings.size());
        shadow.sendSensorEventToListeners(event(magnetic, -22f, 0f, -40f));
        assertEquals(2, recorder.headings.size());
        int east = recorder.headings.get(1);
        assertTrue("heading " + east, east >= 89 && east <= 90);
        assertTrue(recorder.lowAccuracy.isEmpty());

        manager.unRegistOrientationDegressListener(recorder);
    }

    @Test
    public void aListenerMayUnregisterInItsCallback() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSensorManager shadow = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(accelerometer);
        shadow.addSensor(magnetic);

        final GDOrientationManager manager = new GDOrientationManager(app);
        Recorder once = new Recorder() {
            @Override
            public void onOrientationChanged(GDOrientationResult result) {
                super.onOrientationChanged(result);
                manager.unRegistOrientationDegressListener(this);
            }
        };
        manager.registOrientationDegressListener(once);
        shadow.sendSensorEventToListeners(event(accelerometer, 0f, 0f, 9.81f));
        for (int i = 0; i < 6; i++) {
            shadow.sendSensorEventToListeners(event(magnetic, -22f, 0f, -40f));
        }
        assertEquals(1, once.headings.size());
    }

    @Test
    public void withoutAccelerometerAndMagneticSensorRegistrationIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        GDOrientationManager manager = new GDOrientationManager(app);
        Recorder recorder = new Recorder();
        manager.registOrientationDegressListener(recorder);
        assertEquals(1, recorder.error);
        assertNotNull(recorder.headings);
    }
}
