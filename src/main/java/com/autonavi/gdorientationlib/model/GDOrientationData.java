package com.autonavi.gdorientationlib.model;

/**
 * One sensor sample: its three values, accuracy and timestamp.
 */
public class GDOrientationData {

    public float[] mValues = new float[3];

    public int accuracy;

    public long mTime;
}
