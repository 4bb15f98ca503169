package com.autonavi.gdorientationlib.config;

/**
 * Settings of the direction calculation: the accepted magnetic field strength, the queue lengths
 * that results are smoothed over, and whether low accuracy throws.
 */
public interface GDOrientationConfig {

    /** Whether a magnetic field strength (microtesla) is plausible for the earth's field. */
    boolean isAccuracyRight(double lux);

    boolean isThrowLowAccurcy();

    int getAccuracyQueueLength();

    /** Share of low-accuracy samples in the accuracy queue above which the data is low. */
    double getAccuracyCorrectRate();

    int getDegreeQueueLength();
}
