/*
 * Turns one magnetic sample and one accelerometer sample into heading, pitch and roll in whole
 * degrees, smoothed by running medians. Each call first checks the magnetic field's magnitude and
 * the recent magnetic accuracy against the config. A failed check either throws
 * AccuracyLowException or attaches it to the result. The call then builds a rotation matrix and
 * uses median-filtered pitch and roll to classify the device as flat, upright or turned to one
 * side, remapping the axes for the non-flat cases, and median-filters the heading. The queues
 * persist between calls, so nothing is produced until they fill, and true is returned only when
 * the filtered heading changes.
 */
package com.autonavi.gdorientationlib.calculator;

import android.hardware.SensorManager;

import com.autonavi.gdorientationlib.GDOLog;
import com.autonavi.gdorientationlib.config.GDOrientationConfig;
import com.autonavi.gdorientationlib.excep.AccuracyLowException;
import com.autonavi.gdorientationlib.model.GDOrientationData;
import com.autonavi.gdorientationlib.model.GDOrientationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MidOrientationCalculator extends BaseOrientationCalculator {

    private static final String TAG = "NewCalculator";

    /**
     * Posture written to the result: VERTICAL for upright, LEFT and RIGHT for the two sideways
     * tilts, and HORIZATION for every other posture.
     */
    public enum DeviceOrientation {
        /**
         * 竖直
         */
        VERTICAL,

        /**
         * 水平
         */
        HORIZATION,

        /**
         * 左水平
         */
        LEFT,

        /**
         * 右水平
         */
        RIGHT
    }

    ;
    /**
     * Y方向队列
     */
    private LinkedList<Integer> yQueue;

    /**
     * Z方向队列
     */
    private LinkedList<Integer> zQueue;

    /**
     * 精度队列
     */
    private LinkedList<Integer> accuracyQueue;

    /**
     * 方向角队列
     */
    private LinkedList<Integer> degreesQueue;


    /**
     * Scratch list shared by the three median computations. It is cleared and refilled on each
     * use, so its contents are only meaningful within one computation.
     */
    private List<Integer> sortedList;


    private GDOrientationConfig mConfig;

    /**
     * 结果
     */
    private int[] resultValues;
    /**
     * 上一次的方向角
     */
    private int preX;


    /**
     * @param config 初始参数配置
     */
    public MidOrientationCalculator(GDOrientationConfig config) {

        // Holds [heading, pitch, roll]; the same array is passed to setResult on every successful
        // call.
        resultValues = new int[3];

        yQueue = new LinkedList<>();
        zQueue = new LinkedList<>();
        accuracyQueue = new LinkedList<>();
        degreesQueue = new LinkedList<>();
        sortedList = new ArrayList<>();
        // -1 can never equal a heading in 0..359, so the first heading produced always counts as a
        // change.
        preX = -1;
        mConfig = config;
    }


    /**
     * 根据地磁与加速度数据计算方向
     *
     * @param mMagneticData         地磁数据
     * @param mAccelerateData       加速度数据
     * @param gdOrientationResult   方向结果
     * @return 是否需要重新反馈
     */
    @Override
    public boolean calculateDirSensorValue(GDOrientationData mMagneticData, GDOrientationData mAccelerateData,
                                           GDOrientationResult gdOrientationResult) throws AccuracyLowException {

        // mGravityData holds the magnetic sample and mGeomagneticData holds the accelerometer
        // sample.
        float[] mGravityData = mMagneticData.mValues;
        float[] mGeomagneticData = mAccelerateData.mValues;

        // lux is the magnitude of the magnetic vector; for example, (30, 0, 40) gives 50. A zero
        // vector skips the range check.
        double lux = Math.sqrt(mGravityData[0] * mGravityData[0] + mGravityData[1] * mGravityData[1]
                + mGravityData[2] * mGravityData[2]);
        //判断精度是否合理
        if (lux > 0) {
            if (!mConfig.isAccuracyRight(lux)) {

                // Throwing ends the calculation with no result. Otherwise the exception is only
                // recorded on the result and the heading is still computed.
                if (mConfig.isThrowLowAccurcy()) {
                    //抛出异常
                    throw new AccuracyLowException("Lux = " + lux);
                } else {
                    gdOrientationResult.setLowException(new AccuracyLowException("Lux = " + lux));
                }

            }
        }
        int currentAccuracy = mMagneticData.accuracy;
        GDOLog.v(TAG, "current accuracy:" + currentAccuracy);
        int lowCount = 0;
        // Rolling window of magnetic accuracy. Low entries are counted only once the window is
        // full, so lowCount stays 0 while it fills. Values below SENSOR_STATUS_ACCURACY_MEDIUM
        // count as low. A queue length of 0 would make removeFirst throw on the empty list.
        if (accuracyQueue.size() >= mConfig.getAccuracyQueueLength()) {
            accuracyQueue.removeFirst();
            accuracyQueue.addLast(currentAccuracy);
            for (Integer acc : accuracyQueue) {
                if (acc < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                    lowCount++;
                }
            }
        } else {

            accuracyQueue.addLast(currentAccuracy);
        }
        GDOLog.v(TAG, "low accuracy count:" + lowCount);
        //通知、抛出低精度记录下来
        if (lowCount > mConfig.getAccuracyQueueLength() * mConfig.getAccuracyCorrectRate()
                && lowCount != mConfig.getAccuracyQueueLength()) {
            if (mConfig.isThrowLowAccurcy()) {

                throw new AccuracyLowException("low data count = " + lowCount);
            } else {
                //低精度记录
                gdOrientationResult.setLowException(new AccuracyLowException("low data count = " + lowCount));
            }
        }
        float[] mRotationMatrix = new float[9];


        // Accelerometer values go in as gravity and magnetic values as geomagnetic; no inclination
        // matrix is requested.
        SensorManager.getRotationMatrix(mRotationMatrix, null, mGeomagneticData, mGravityData);
        //传递矩阵
        gdOrientationResult.setRotationMatrix(mRotationMatrix);
        float[] mOrientationMatrix = new float[3];
        SensorManager.getOrientation(mRotationMatrix, mOrientationMatrix);
        // getOrientation yields azimuth, pitch and roll in radians, and each is converted to whole
        // degrees in 0..359. For example, -90.7° gives (int)269.3 = 269. Here z is the heading, y
        // the pitch and x the roll.
        int z = (int) (Math.toDegrees(mOrientationMatrix[0]) + 360) % 360;
        int y = (int) (Math.toDegrees(mOrientationMatrix[1]) + 360) % 360;
        int x = (int) (Math.toDegrees(mOrientationMatrix[2]) + 360) % 360;

        // Pitch and roll are replaced by medians of their recent values. yQueue and zQueue fill
        // together, and getMidY returns -1 for the first queue-length calls, so those calls
        // produce nothing.
        y = getMidY(y);

        x = getMidZ(x);


        // x cannot be negative, because getMidZ returns either a raw value or a median of raw
        // values. Only the -1 from getMidY stops the calculation here.
        if (y < 0 || x < 0) {
            GDOLog.v(TAG, "yQueue size:" + yQueue.size() + " return!!");
            GDOLog.v(TAG, "zQueue size:" + zQueue.size() + " return!!");
            return false;
        }

        //记录磁场强度值
        gdOrientationResult.setLux(lux);
        // The filtered pitch and roll are stored before any remap, so they describe the unremapped
        // posture; remapped values go only into resultValues.
        gdOrientationResult.setyDegree(y);
        gdOrientationResult.setzDegree(x);


        gdOrientationResult.setyDegreeQueue(queueToString(yQueue));
        gdOrientationResult.setzDegreeQueue(queueToString(zQueue));


        DeviceOrientation deviceOrientation;

        // A pitch of 241..299 (about -60° to -90°) counts as upright. This test runs first, so a
        // device that is both upright and rolled is classed VERTICAL. All three angles are
        // recomputed in the X/Z-remapped frame without filtering.
        if (y < 300 && y > 240) { // 竖直方向

            deviceOrientation = DeviceOrientation.VERTICAL;

            float[] R2 = new float[9];
            SensorManager.remapCoordinateSystem(mRotationMatrix,
                    SensorManager.AXIS_X, SensorManager.AXIS_Z, R2);
            SensorManager.getOrientation(R2, mOrientationMatrix);
            z = (int) (Math.toDegrees(mOrientationMatrix[0]) + 360) % 360;
            y = (int) (Math.toDegrees(mOrientationMatrix[1]) + 360) % 360;
            x = (int) (Math.toDegrees(mOrientationMatrix[2]) + 360) % 360;

        } else if (x > 60 && x < 120) {// 右横屏
            deviceOrientation = DeviceOrientation.RIGHT;

            float[] R2 = new float[9];
            SensorManager.remapCoordinateSystem(mRotationMatrix,
                    SensorManager.AXIS_Z, SensorManager.AXIS_Y, R2);
            SensorManager.getOrientation(R2, mOrientationMatrix);

            z = (int) (Math.toDegrees(mOrientationMatrix[0]) + 360 - 90) % 360;
            y = (int) (Math.toDegrees(mOrientationMatrix[1]) + 360) % 360;
            x = (int) (Math.toDegrees(mOrientationMatrix[2]) + 360 + 180) % 360;

        } else if (x > 240 && x < 300) {// 左横屏
            // A roll of 241..299 counts as turned the other way: the remap is the same, but the
            // heading is shifted by +90.
            deviceOrientation = DeviceOrientation.LEFT;

            float[] R2 = new float[9];
            SensorManager.remapCoordinateSystem(mRotationMatrix,
                    SensorManager.AXIS_Z, SensorManager.AXIS_Y, R2);
            SensorManager.getOrientation(R2, mOrientationMatrix);
            z = (int) (Math.toDegrees(mOrientationMatrix[0]) + 360 + 90) % 360;
            y = (int) (Math.toDegrees(mOrientationMatrix[1]) + 360) % 360;
            x = (int) (Math.toDegrees(mOrientationMatrix[2]) + 360) % 360;
        } else {
            deviceOrientation = DeviceOrientation.HORIZATION;
        }

        gdOrientationResult.setOrientation(deviceOrientation);
        resultValues[0] = z;
        resultValues[1] = y;
        resultValues[2] = x;


        //取中位数方法
        if (degreesQueue.size() >= mConfig.getDegreeQueueLength()) {
            degreesQueue.removeFirst();
            degreesQueue.addLast(z);
            sortedList.clear();
            sortedList.addAll(degreesQueue);
            Collections.sort(sortedList);
            resultValues[0] = sortedList.get(mConfig.getDegreeQueueLength() / 2);
            GDOLog.v(TAG, "Mid x:" + resultValues[0]);

        } else {
            degreesQueue.addLast(z);
            GDOLog.v(TAG, "new x:" + resultValues[0]);
        }
        // Returns false when the filtered heading equals the last one returned, so the manager
        // does not notify. In that case the lux, pitch, roll and orientation already written to
        // the result are not delivered.
        if (preX == (resultValues[0])) {
            return false;
        }
        preX = resultValues[0];
        gdOrientationResult.setxDegreeQueue(queueToString(degreesQueue));
        //设定方向结果值
        gdOrientationResult.setResult(resultValues);
        return true;
    }

    /**
     * 获取Z方向的中位数
     *
     * @param z 当前方向值
     */
    private int getMidZ(int z) {
        //z
        if (zQueue.size() >= mConfig.getDegreeQueueLength()) {
            // Once the queue is full, the oldest entry is dropped before the median is taken, so
            // the queue stays at degreeQueueLength. While the queue is filling, the raw value is
            // returned rather than -1.
            zQueue.removeFirst();
            zQueue.addLast(z);
            sortedList.clear();
            sortedList.addAll(zQueue);
            Collections.sort(sortedList);
            return sortedList.get(mConfig.getDegreeQueueLength() / 2);
        } else {
            zQueue.add(z);
        }
        return z;
    }

    /**
     * 获取中位数
     *
     * @param y y轴当前方向
     */
    private int getMidY(int y) {
        // Same window as getMidZ, but it returns -1 while filling, which calculateDirSensorValue
        // uses to skip output.
        if (yQueue.size() >= mConfig.getDegreeQueueLength()) {
            yQueue.removeFirst();
            yQueue.addLast(y);
            sortedList.clear();
            sortedList.addAll(yQueue);
            Collections.sort(sortedList);
            return sortedList.get(mConfig.getDegreeQueueLength() / 2);
        } else {
            yQueue.add(y);
        }
        // 队列未满时不给出结果
        return -1;
    }

    /**
     * 队列转为String
     *
     * @param tempList 临时队列
     * @return String
     */
    private String queueToString(List tempList) {
        // Each value is followed by a comma, including the last one; for example, 3 and 4 give
        // 3,4, with a trailing comma.
        StringBuilder stringBuilder = new StringBuilder();
        for (Object it : tempList) {
            stringBuilder.append(it.toString());
            stringBuilder.append(",");
        }

        return stringBuilder.toString();
    }

    @Override
    public boolean calculateGyroSensorValue(GDOrientationData mGyroData, GDOrientationResult gdResult) {
        // Returns true without touching the result.
        return true;
    }
}
