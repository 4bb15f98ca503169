/*
 * Produces heading, pitch and roll in whole degrees from either the orientation sensor's angles or
 * a magnetic/accelerometer rotation matrix. Each path applies its own heading adjustment for
 * upright and sideways postures. Headings are buffered in batches, 5 for the orientation sensor
 * and 10 for the fused path. When a batch is full, the samples whose accuracy is at least the
 * batch mean are averaged, and the fused path also drops values far from the mean. Completed
 * averages go into mGyroValue or mDirValue, which only change when a batch completes;
 * getDirectionDegree merges the two into the result on every call.
 */
package com.autonavi.gdorientationlib.calculator;

import android.content.Context;
import android.hardware.SensorManager;

import com.autonavi.gdorientationlib.model.GDOrientationData;
import com.autonavi.gdorientationlib.model.GDOrientationResult;

import java.util.ArrayList;

/**
 * 方向计算类
 *
 *
 */
public class OldOrientationCalculator extends BaseOrientationCalculator {
    /**
     * For the fused path, headings more than 45° from the batch mean are dropped.
     */
    private static final int G_LIST_SIZE = 5;
    private static final int MA_LIST_SIZE = 10;
    private static final int AVERAGE_LIMIT_DEGREE = 45;
    private ArrayList<Integer> mMAx = new ArrayList<>();
    private ArrayList<Integer> mGx = new ArrayList<>();
    private ArrayList<Integer> mMAaccurate = new ArrayList<>();
    private ArrayList<Integer> mGaccurate = new ArrayList<>();

    /**
     * Holds the first heading of the current batch, or -1 when the batch is empty; later samples
     * in the batch are unwrapped relative to it.
     */
    private int mGyro_temp = -1;
    private int mDir_temp = -1;

    private float[] mDirValues = new float[3];
    /**
     * Every slot is -1 until that path's first batch completes; getDirectionDegree tests slot 0
     * for this.
     */
    private int[] mGyroValue = new int[3];
    private int[] mDirValue = new int[3];


    /**
     * When set, the sideways branches add the absolute pitch instead of a plain ±90 once the pitch
     * exceeds mLeftY or mRightY.
     */
    private boolean mIsLeftCompensate;
    private boolean mIsRightCompensate;


    private int mLeftY;
    private int mRightY;


    public OldOrientationCalculator(Context context) {

        // 传感器补偿
        initCompensate(context);

        for (int j = 0; j < mGyroValue.length; j++) {
            mGyroValue[j] = -1;
            mDirValue[j] = -1;
        }
    }


    /**
     * 手机传感器优化重力陀螺仪
     *
     * @param mOrientationData    方向传感器数据
     * @param gdOrientationResult 方向结果
     */
    @Override
    public boolean calculateGyroSensorValue(GDOrientationData mOrientationData, GDOrientationResult gdOrientationResult) {
        int data = (int) mOrientationData.mValues[0];
        int data1 = (int) mOrientationData.mValues[1];
        int data2 = (int) mOrientationData.mValues[2];

        // An all-zero reading is treated as no data.
        if (data == 0 && data1 == 0 && data2 == 0) {
            return false;
        }

        // Upright (pitch -134..-46, roll -44..44): the heading is only wrapped. Adding 720 keeps
        // values down to -720 non-negative before the % is applied.
        if ((data1 > -135 && data1 < -45) && (data2 > -45 && data2 < 45)) {
            data = data + 720;
            data = data % 360;

            // 右横屏补偿
        } else if ((data2 > 45 && data2 < 90)) {
            // For a roll of 46..89, the heading gains 90, or |pitch| + 90 when compensation
            // applies. For example, a heading of 300 gives (300 + 90 + 720) % 360 = 30.
            if (mIsLeftCompensate && Math.abs(data1) > mLeftY) {
                data = (data + Math.abs(data1) + 90 + 720) % 360;

            } else {
                data = data + 90;
                data = (data + 720) % 360;
            }

            // 左横屏补偿
        } else if ((data2 < -45 && data2 > -90)) {

            // For a roll of -89..-46, the heading loses 90, or gains |pitch| - 90 when
            // compensation applies.
            if (mIsRightCompensate && Math.abs(data1) > mRightY) {
                data = (data + Math.abs(data1) - 90 + 720) % 360;
            } else {
                data = data - 90;
                data = (data + 720) % 360;
            }

        }
        // 如果传感器值集合长度小于5，就继续添加
        if (mGx.size() < G_LIST_SIZE) {

            if (mGyro_temp == -1) {
                mGyro_temp = data;
            }
            // 方向数据调节解决传感器从0度过度到360内部数值跳动问题
            if (mGyro_temp - data > 330) {
                // Unwraps across 0/360: with a reference of 355, a reading of 2 becomes 362, and
                // with a reference of 3, a reading of 358 becomes -2. The batch then averages to a
                // heading near 0 instead of near 180.
                data = data + 360;
            } else if (mGyro_temp - data < -330) {
                data = data - 360;
            }

            mGx.add(data);
            mGaccurate.add(mOrientationData.accuracy);
        } else {
            // The sample that finds the batch full is not added; only its pitch and roll are used.
            // Only samples with at least the mean accuracy are averaged; for example, accuracies
            // 3,3,2,3,3 average 2.8, so the 2 is skipped.
            int info = 0;
            for (int i = 0; i < G_LIST_SIZE; i++) {
                info += mGaccurate.get(i);
            }

            float averageInfo = info / (float) G_LIST_SIZE;

            int average = 0;
            int count = 0;
            for (int i = 0; i < G_LIST_SIZE; i++) {
                if (averageInfo <= mGaccurate.get(i)) {
                    average += mGx.get(i);
                    count++;
                }
            }

            if (count > 0) {
                // Integer mean, then wrapped back into 0..359; for example, 362 becomes 2 and -2
                // becomes 358.
                mGyroValue[0] = average / count;
                mGyroValue[0] = (mGyroValue[0] + 720) % 360;
            }

            // 清空
            mGyro_temp = -1;
            mGx.clear();
            mGaccurate.clear();

            mGyroValue[1] = (data1 + 720) % 360;
            mGyroValue[2] = (data2 + 720) % 360;

        }
        // Returns true after every non-zero reading, even when it only added to the batch. Until
        // the first batch completes, getDirectionDegree still reports mDirValue.
        gdOrientationResult.setResult(getDirectionDegree());
        return true;

    }

    @Override
    public boolean calculateDirSensorValue(GDOrientationData mMagneticData, GDOrientationData mAccelerateData, GDOrientationResult gdOrientationResult) {
        float[] mRotationMatrix = new float[9];
        // Accelerometer values go in as gravity and magnetic values as geomagnetic; the angles
        // come out in radians.
        SensorManager.getRotationMatrix(mRotationMatrix,
                null, mAccelerateData.mValues, mMagneticData.mValues);

        SensorManager.getOrientation(mRotationMatrix, mDirValues);

        int data = (int) Math.toDegrees(mDirValues[0]);
        int data1 = (int) Math.toDegrees(mDirValues[1]);
        int data2 = (int) Math.toDegrees(mDirValues[2]);

        if (data == 0 && data1 == 0 && data2 == 0) {
            return false;
        }

        // Upright (pitch -134..-46): the heading gains half the absolute pitch, plus 180 when
        // |roll| exceeds 135. For example, heading 10, pitch -80 and roll 5 give (10 + 40 + 720) %
        // 360 = 50.
        if ((data1 > -135 && data1 < -45)) {
            if (Math.abs(data2) > 135) {
                data = (data + Math.abs(data1) / 2 + 180 + 720) % 360;
            } else {
                data = (data + Math.abs(data1) / 2 + 720) % 360;
            }

        } else if ((data2 > 0 && data2 < 90)) {
            // A positive roll shifts the heading by -90 plus half the roll. A roll of exactly 0,
            // ±90 or ±180 falls to the final plain-wrap branch.
            data = (data - 90 + data2 / 2 + 720) % 360;
        } else if ((data2 > 90 && data2 < 180)) {
            data = (data - 90 + data2 / 2 + 720) % 360;

        } else if ((data2 < 0 && data2 > -90)) {
            // A negative roll shifts the heading by +90, whatever its size.
            data = (data + 90 + 720) % 360;

        } else if ((data2 < -90 && data2 > -180)) {

            data = (data + 90 + 720) % 360;
        } else {
            data = data + 720;
            data = data % 360;
        }

        // 如果传感器值集合长度小于10，就继续添加
        if (mMAx.size() < MA_LIST_SIZE) {

            if (mDir_temp == -1) {
                mDir_temp = data;
            }
            // 方向数据调节解决传感器从0度过度到360内部数值跳动问题
            if (mDir_temp - data > 330) {
                data = data + 360;
            } else if (mDir_temp - data < -330) {
                data = data - 360;
            }

            mMAx.add(data);
            mMAaccurate.add(mMagneticData.accuracy);
        } else {

            int tempValue = 0;
            int info = 0;
            // A plain mean is taken first. A second pass then keeps samples within 45° of it that
            // also have at least the mean accuracy; for example, nine 10s and one 100 give a mean
            // of 19, so the 100 is dropped.
            for (int i = 0; i < MA_LIST_SIZE; i++) {
                tempValue += mMAx.get(i);
                info += mMAaccurate.get(i);
            }

            int average = tempValue / MA_LIST_SIZE;
            float averageInfo = info / (float) MA_LIST_SIZE;

            tempValue = 0;
            int count = 0;
            for (int i = 0; i < MA_LIST_SIZE; i++) {
                if (Math.abs(mMAx.get(i) - average) < AVERAGE_LIMIT_DEGREE) {
                    if (averageInfo <= mMAaccurate.get(i)) {
                        tempValue += mMAx.get(i);
                        count++;
                    }
                }
            }

            mMAx.clear();
            mMAaccurate.clear();

            // If every sample is filtered out, the previous heading in mDirValue[0] is kept.
            if (count > 0) {
                mDirValue[0] = tempValue / count;
                mDirValue[0] = (mDirValue[0] + 720) % 360;
            }

            mDirValue[1] = (data1 + 720) % 360;
            mDirValue[2] = (data2 + 720) % 360;

        }
        gdOrientationResult.setResult(getDirectionDegree());
        return true;

    }

    /**
     * 获取最终方向角度
     *
     * @return 最佳方向角度
     */
    public int[] getDirectionDegree() {
        // mGyroValue[0] stays -1 until an orientation-sensor batch completes, so until then the
        // fused values are returned, which are themselves all -1 before their first batch. Outside
        // the blend branch, the returned array is the field itself, not a copy.
        if (mGyroValue[0] == -1) {
            return mDirValue;
        } else {

            // When the two estimates differ by more than 40°, the orientation-sensor value wins;
            // otherwise each component is the integer mean of the two, pitch and roll taken across the 0/360 wrap.
            if (Math.abs(mGyroValue[0] - mDirValue[0]) > 40) {
                return mGyroValue;
            } else {
                int[] values = new int[3];
                // The headings differ by at most 40 here, so a plain integer mean is used; for
                // example, 30 and 50 give 40. A pair across 0/360, such as 355 and 5, differs by
                // 350 and never reaches this line.
                values[0] = (mGyroValue[0] + mDirValue[0]) / 2;
                values[1] = averageAngle(mGyroValue[1], mDirValue[1]);
                values[2] = averageAngle(mGyroValue[2], mDirValue[2]);

                return values;
            }
        }
    }

    /**
     * Returns the midpoint along the shorter arc, with diff being b - a folded into -180..179. For
     * example, a = 350 and b = 10 give a diff of 20 and a result of 0.
     */
    private static int averageAngle(int a, int b) {
        int diff = ((b - a) % 360 + 540) % 360 - 180;
        return (a + diff / 2 + 360) % 360;
    }

    /**
     * 根据补偿属性去给补偿标记和补偿角度赋值
     *
     * @param context 上下文
     */
    public void initCompensate(Context context) {

    }


}
