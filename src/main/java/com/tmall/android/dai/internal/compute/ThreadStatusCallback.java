package com.tmall.android.dai.internal.compute;

/**
 * Told when a compute thread ends.
 */
public interface ThreadStatusCallback {
    void onDead(ComputeThread computeThread);
}
