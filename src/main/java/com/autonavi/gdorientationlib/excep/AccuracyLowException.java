package com.autonavi.gdorientationlib.excep;

/**
 * Thrown (or kept on the result) when the sensor data is too inaccurate for a direction.
 */
public class AccuracyLowException extends Exception {

    public AccuracyLowException(String message) {
        super(message);
    }
}
