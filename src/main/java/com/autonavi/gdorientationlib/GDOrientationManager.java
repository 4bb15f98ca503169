/*
 * Bridges Android sensor callbacks to a list of orientation listeners. Registering the first
 * listener subscribes this object to the magnetic, accelerometer and orientation sensors, and
 * removing the last one unsubscribes them; the isRegisted flags track which subscriptions are
 * live. Each accelerometer or magnetic event overwrites that sensor's stored sample and asks
 * MidOrientationCalculator to combine it with the latest sample of the other sensor.
 * Orientation-sensor events go to OldOrientationCalculator only when accelerometer or magnetic
 * hardware is missing. A computed result is pushed to every listener, and accuracy exceptions from
 * the calculator become onAccuracyLow calls.
 */
package com.autonavi.gdorientationlib;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.autonavi.gdorientationlib.calculator.BaseOrientationCalculator;
import com.autonavi.gdorientationlib.calculator.MidOrientationCalculator;
import com.autonavi.gdorientationlib.calculator.OldOrientationCalculator;
import com.autonavi.gdorientationlib.config.DefaultOrientationConfig;
import com.autonavi.gdorientationlib.config.GDOrientationConfig;
import com.autonavi.gdorientationlib.excep.AccuracyLowException;
import com.autonavi.gdorientationlib.model.GDOrientationData;
import com.autonavi.gdorientationlib.model.GDOrientationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:方向管理类
 * <p>
 * Description: <code>GDOrientationManager</code> 传感器管理类
 *
 *
 */
public class GDOrientationManager implements SensorEventListener {


    /**
     * 应用上下文
     */
    private Context applicationContext;
    /**
     * 传感器管理
     */
    private SensorManager sensorManager;

    /**
     * 方向传感器
     */
    private Sensor orientationSensor;
    /**
     * 加速度传感器
     */
    private Sensor accelerateSensor;
    /**
     * 地磁传感器
     */
    private Sensor magneticFieldSensor;

    /**
     * 是否允许使用方向传感器
     */
    private boolean isAllowOrientationSensor = false;
    /**
     * 所有监听器
     */
    private List<GDOrientationListener> allListeners = new ArrayList<>();

    /**
     * 地磁传感器数据
     */
    private GDOrientationData mMagneticData = new GDOrientationData();
    /**
     * 加速度传感器数据
     */
    private GDOrientationData mAccelerateData = new GDOrientationData();
    /**
     * 方向传感器数据
     */
    private GDOrientationData mOrientationData = new GDOrientationData();

    /**
     * 初始环境的配置
     */
    private GDOrientationConfig mOrientationConfig;
    /**
     * 方向传感器计算类
     */
    private OldOrientationCalculator oldCalculator;
    /**
     * 地磁传感器、加速度计算类
     */
    private BaseOrientationCalculator mOrientationCalculator;

    /**
     * 是否已经注册了传感器监听器<中间量>
     */
    private boolean isRegistedG;

    /**
     * True while the accelerometer subscription is active; it is set from registerListener's
     * return value and cleared when the last listener is removed.
     */
    private boolean isRegistedA;

    /**
     * Tracks the orientation subscription the same way. Both registration paths subscribe it, but
     * its events are only processed when the accelerometer or magnetic sensor is absent.
     */
    private boolean isRegistedO;


    /**
     * @param context           应用上下文
     * @param mOrientationConfg 初始化配置
     */
    public GDOrientationManager(Context context, GDOrientationConfig mOrientationConfg) {
        // Only the application context is stored, so this manager keeps no reference to the
        // caller's context.
        applicationContext = context.getApplicationContext();
        sensorManager = (SensorManager) applicationContext.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device lacks that sensor type; the has... methods
        // test these fields for exactly that.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        accelerateSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A null config falls back to DefaultOrientationConfig, which MidOrientationCalculator
        // then reads for its queue lengths and accuracy limits.
        this.mOrientationConfig = mOrientationConfg == null ?
                new DefaultOrientationConfig() : mOrientationConfg;
        this.mOrientationCalculator = new MidOrientationCalculator(mOrientationConfig);

        oldCalculator = new OldOrientationCalculator(context);

    }

    public GDOrientationManager(Context applicationContext) {
        this(applicationContext, null);
    }


    /**
     * 方向传感器是否可用
     *
     * @return 是否可用
     */
    public boolean hasOrientationSensor() {
        if (orientationSensor != null) {
            GDOLog.v("delay", "orientation minDelay:" + orientationSensor.getMinDelay());
        }

        return orientationSensor != null;
    }


    /**
     * 地磁与加速度是否可用
     *
     * @return 是否可用
     */
    public boolean hasAcceMagneticSensor() {

        if (accelerateSensor != null) {
            GDOLog.v("delay", "accelerate minDelay:" + accelerateSensor.getMinDelay());
        }

        if (magneticFieldSensor != null) {
            GDOLog.v("delay", "magnetic minDelay:" + magneticFieldSensor.getMinDelay());
        }


        // Both sensors are required. This result selects the registration path and decides, in
        // onSensorChanged, whether orientation-sensor events are used.
        return accelerateSensor != null && magneticFieldSensor != null;
    }


    /**
     * 注册方向传感器
     *
     * @param gdOrientationRegisterListener 注册监听器
     */
    public void registOrientationDegressListener(GDOrientationRegisterListener gdOrientationRegisterListener) {
        // A null listener is ignored and gets no callback at all.
        if (gdOrientationRegisterListener == null) {
            return;
        }
        // Preferred path, which fuses magnetic and accelerometer data. Each subscription is made
        // at most once, however many listeners register, because the flags skip sensors that are
        // already registered.
        if (hasAcceMagneticSensor()) {
            if (!isRegistedG) {
                isRegistedG = sensorManager.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_GAME);
            }

            if (!isRegistedA) {
                isRegistedA = sensorManager.registerListener(this, accelerateSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            if (!isRegistedO) {
                isRegistedO = sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            // Success depends only on the accelerometer and magnetic subscriptions; the outcome of
            // the orientation subscription is ignored here. On failure, any subscriptions that did
            // succeed stay active until unRegist finds the listener list empty.
            if (isRegistedA && isRegistedG) {
                gdOrientationRegisterListener.onRegistSuccess();
                // The listener is added after onRegistSuccess. Registering the same listener twice
                // adds it twice, so it is notified twice and must be unregistered twice.
                allListeners.add(gdOrientationRegisterListener);
            } else {

                //注册失败
                gdOrientationRegisterListener.onRegistError(3);
            }
        } else {
            // Fallback path for when accelerometer or magnetic hardware is missing. The error
            // codes are 1 when the orientation sensor is not allowed, 2 when it is absent, and 3
            // when subscribing fails.
            if (isAllowOrientationSensor) {
                if (hasOrientationSensor()) {

                    if (!isRegistedO) {
                        isRegistedO = sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
                    }
                    if (isRegistedO) {
                        gdOrientationRegisterListener.onRegistSuccess();
                        allListeners.add(gdOrientationRegisterListener);
                    } else {
                        //注册失败
                        gdOrientationRegisterListener.onRegistError(3);
                    }
                } else {
                    //没有方向传感器
                    gdOrientationRegisterListener.onRegistError(2);
                }

            } else {
                //不允许使用方向传感器
                gdOrientationRegisterListener.onRegistError(1);
            }
        }

    }


    /**
     * 取消注册
     *
     * @param gdOrientationRegisterListener 待取消监听器
     */
    public void unRegistOrientationDegressListener(GDOrientationRegisterListener gdOrientationRegisterListener) {

        // Removes one occurrence of the listener; a listener that was never added changes nothing.
        if (allListeners.contains(gdOrientationRegisterListener)) {
            allListeners.remove(gdOrientationRegisterListener);
        }

        // Sensors are released only once no listener remains, and the flags are reset so the next
        // registration subscribes again. This block also runs when the list was already empty
        // before the call.
        if (allListeners.isEmpty()) {
            if (isRegistedA) {
                sensorManager.unregisterListener(this, accelerateSensor);
                isRegistedA = false;
            }
            if (isRegistedG) {
                sensorManager.unregisterListener(this, magneticFieldSensor);
                isRegistedG = false;
            }
            if (isRegistedO) {
                sensorManager.unregisterListener(this, orientationSensor);
                isRegistedO = false;
            }
        }

    }

    /**
     * 传感器回调方法
     *
     * @param sensorEvent 传感器事件
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // One result object is obtained per event and filled by whichever calculator runs. It goes
        // to recycle() after the listeners return, so listeners should read it inside their
        // callback rather than keep it.
        GDOrientationResult result = GDOrientationResult.obtain();
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER://加速度

                // Events that arrive while the flag is false are dropped.
                if (isRegistedA) {
                    mAccelerateData.accuracy = sensorEvent.accuracy;
                    mAccelerateData.mTime = sensorEvent.timestamp;
                    // Only mValues.length entries are copied. The calculation then pairs this
                    // sample with the magnetic sample stored last, however old that sample is.
                    System.arraycopy(sensorEvent.values, 0, mAccelerateData.mValues, 0, mAccelerateData.mValues.length);
                    try {
                        // A false return means there is no new heading, either because the queues
                        // are still filling or because the heading is unchanged, so no listener is
                        // called.
                        if (mOrientationCalculator.calculateDirSensorValue(mMagneticData, mAccelerateData, result)) {
                            notifyOrientationChanged(result);
                        }
                    } catch (AccuracyLowException e) {
                        notifyAccuracyLow(e.getMessage());
                        e.printStackTrace();
                    }
                }


                break;
            case Sensor.TYPE_MAGNETIC_FIELD://地磁

                if (isRegistedG) {
                    mMagneticData.accuracy = sensorEvent.accuracy;
                    mMagneticData.mTime = sensorEvent.timestamp;
                    System.arraycopy(sensorEvent.values, 0, mMagneticData.mValues, 0, mMagneticData.mValues.length);
                    try {
                        if (mOrientationCalculator.calculateDirSensorValue(mMagneticData, mAccelerateData, result)) {
                            notifyOrientationChanged(result);
                        }
                    } catch (AccuracyLowException e) {

                        notifyAccuracyLow(e.getMessage());
                    }

                }

                break;
            case Sensor.TYPE_ORIENTATION://方向传感器

                // Orientation-sensor events are used only when the accelerometer/magnetic path is
                // unavailable. On devices that have both sensors, these events are dropped even
                // though the sensor is subscribed.
                if (hasOrientationSensor() && !hasAcceMagneticSensor()) {
                    System.arraycopy(sensorEvent.values, 0, mOrientationData.mValues, 0, mOrientationData.mValues.length);
                    // The old calculator returns false only for an all-zero reading.
                    if (oldCalculator.calculateGyroSensorValue(mOrientationData, result)) {
                        notifyOrientationChanged(result);
                    }
                }


                break;
        }
        if (result != null) {
            result.recycle();
        }
    }

    /**
     * 通知方向数据发生变化
     *
     * @param result 方向结果
     */
    private void notifyOrientationChanged(GDOrientationResult result) {
        if (result == null) {
            return;
        }
        // Iterates over a copy, so a listener may unregister itself or others from inside
        // onOrientationChanged without disturbing the loop.
        for (GDOrientationListener onOrientationDegressListener : new ArrayList<GDOrientationListener>(allListeners)) {
            if (onOrientationDegressListener != null) {
                onOrientationDegressListener.onOrientationChanged(result);
            }

        }
    }


    /**
     * 低精度回调
     *
     * @param string 低精度信息
     */
    private void notifyAccuracyLow(String string) {
        // Unlike notifyOrientationChanged, this walks the live list, so listeners must not
        // register or unregister from inside onAccuracyLow.
        for (GDOrientationListener onOrientationDegressListener : allListeners) {
            if (onOrientationDegressListener != null) {
                onOrientationDegressListener.onAccuracyLow(string);
            }

        }
    }

    /**
     * 传感器精度发生变化回调
     *
     * @param sensor   sensor
     * @param accuracy 当前精度
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


}
