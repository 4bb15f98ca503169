package com.autonavi.gdorientationlib;

import com.autonavi.gdorientationlib.model.GDOrientationResult;

/**
 * Told each new direction result and each low-accuracy warning of a GDOrientationManager.
 */
public interface GDOrientationListener {

    void onOrientationChanged(GDOrientationResult result);

    void onAccuracyLow(String message);
}
