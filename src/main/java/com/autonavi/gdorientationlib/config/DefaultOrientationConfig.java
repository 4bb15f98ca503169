package com.autonavi.gdorientationlib.config;

/**
 * The settings used when none are given: the earth's field is 25 to 65 microtesla; accuracy is
 * judged over the last 10 samples (low when more than half are low) and directions are the median
 * of the last 5; low accuracy is kept on the result rather than thrown.
 */
public class DefaultOrientationConfig implements GDOrientationConfig {

    @Override
    public boolean isAccuracyRight(double lux) {
        return lux >= 25 && lux <= 65;
    }

    @Override
    public boolean isThrowLowAccurcy() {
        return false;
    }

    @Override
    public int getAccuracyQueueLength() {
        return 10;
    }

    @Override
    public double getAccuracyCorrectRate() {
        return 0.5;
    }

    @Override
    public int getDegreeQueueLength() {
        return 5;
    }
}
