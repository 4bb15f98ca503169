/*
 * Pooled, mutable holder for one orientation reading: a rotation matrix, three integer degree
 * values, per-axis degrees and queue strings, light level, device orientation and an optional
 * low-accuracy exception. Callers take instances from obtain() and hand them back with recycle().
 * Recycling clears no field, so a reused object keeps the previous reading's values until each one
 * is set again.
 */
package com.autonavi.gdorientationlib.model;

import androidx.core.util.Pools;

import com.autonavi.gdorientationlib.calculator.MidOrientationCalculator;
import com.autonavi.gdorientationlib.excep.AccuracyLowException;

public class GDOrientationResult {
    private static final Pools.SynchronizedPool<GDOrientationResult>
            sPool = new Pools.SynchronizedPool(10);
    private float[] rotationMatrix;
    private MidOrientationCalculator.DeviceOrientation orientation;
    private double lux;
    private AccuracyLowException lowException;
    private String xDegreeQueue;
    private int[] degrees;
    private int yDegree;

    public String getyDegreeQueue() {
        return yDegreeQueue;
    }

    public void setyDegreeQueue(String yDegreeQueue) {
        this.yDegreeQueue = yDegreeQueue;
    }

    public String getzDegreeQueue() {
        return zDegreeQueue;
    }

    public void setzDegreeQueue(String zDegreeQueue) {
        this.zDegreeQueue = zDegreeQueue;
    }

    private String yDegreeQueue;
    private String zDegreeQueue;

    private int zDegree;

    public int getyDegree() {
        return yDegree;
    }

    public void setyDegree(int yDegree) {
        this.yDegree = yDegree;
    }

    public int getzDegree() {
        return zDegree;
    }

    public void setzDegree(int zDegree) {
        this.zDegree = zDegree;
    }


    /**
     * Private, so instances come only from obtain(); the 9-float matrix and 3-int array are
     * allocated once and survive pooled reuse.
     */
    private GDOrientationResult() {
        rotationMatrix = new float[9];
        degrees = new int[3];
    }

    public static GDOrientationResult obtain() {
        GDOrientationResult p = sPool.acquire();
        if (p == null) p = new GDOrientationResult();
        return p;
    }

    /**
     * The pool holds at most ten; further releases are dropped, and releasing an instance already
     * pooled throws IllegalStateException.
     */
    public void recycle() {
        sPool.release(this);
    }

    public AccuracyLowException getLowException() {
        return lowException;
    }

    public void setLowException(AccuracyLowException lowException) {
        this.lowException = lowException;
    }

    public String getxDegreeQueue() {
        return xDegreeQueue;
    }

    public void setxDegreeQueue(String xDegreeQueue) {
        this.xDegreeQueue = xDegreeQueue;
    }

    /**
     * Returns the owned array itself, so writes to it change this object.
     */
    public int[] getResult() {
        return degrees;
    }

    /**
     * Copies exactly three elements into the owned array, so the caller may reuse its own; a
     * shorter array makes arraycopy throw IndexOutOfBoundsException.
     */
    public void setResult(int[] result) {
        System.arraycopy(result, 0, degrees, 0, degrees.length);
    }

    public MidOrientationCalculator.DeviceOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(MidOrientationCalculator.DeviceOrientation orientation) {
        this.orientation = orientation;
    }

    public double getLux() {
        return lux;
    }

    public void setLux(double lux) {
        this.lux = lux;
    }

    public float[] getRotationMatrix() {
        return rotationMatrix;
    }

    /**
     * Stores the caller's reference rather than copying, unlike setResult.
     */
    public void setRotationMatrix(float[] rotationMatrix) {
        this.rotationMatrix = rotationMatrix;
    }



    @Override
    public String toString() {
        // Only the first degree value, lux and the x queue appear.
        return "x:" + degrees[0] + " lux:" + lux + " xDegressQueue:" + getxDegreeQueue();
    }
}
