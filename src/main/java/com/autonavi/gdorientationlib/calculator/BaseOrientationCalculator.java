package com.autonavi.gdorientationlib.calculator;

import com.autonavi.gdorientationlib.excep.AccuracyLowException;
import com.autonavi.gdorientationlib.model.GDOrientationData;
import com.autonavi.gdorientationlib.model.GDOrientationResult;

/**
 * Turns raw sensor samples into an orientation result. Each method returns true only when gdResult
 * holds a new value worth notifying.
 */
public abstract class BaseOrientationCalculator {

    /**
     * 计算方向传感器数据
     *
     * @param mGyroData 方向传感器数据
     * @param gdResult  方向结果
     * @return 是否有新的方向结果
     */
    public abstract boolean calculateGyroSensorValue(GDOrientationData mGyroData, GDOrientationResult gdResult);

    /**
     * 计算地磁与加速度传感器数据
     *
     * @param mMagneticData     地磁传感器数据
     * @param mAccelerateData   加速度传感器数据
     * @param gdOrientationResult 方向结果
     * @return 是否有新的方向结果
     */
    public abstract boolean calculateDirSensorValue(GDOrientationData mMagneticData,
                                                    GDOrientationData mAccelerateData
            , GDOrientationResult gdOrientationResult) throws AccuracyLowException;

}
