package com.autonavi.gdorientationlib;

/**
 * A direction listener that is also told whether its sensor registration succeeded; the error
 * codes are 1 (orientation sensor not allowed), 2 (no orientation sensor), 3 (registration failed).
 */
public interface GDOrientationRegisterListener extends GDOrientationListener {

    void onRegistSuccess();

    void onRegistError(int code);
}
