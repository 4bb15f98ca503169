package com.tmall.android.dai.internal.config;

/**
 * Told when a new config has passed every check.
 */
public interface BaseConfigCheckSuccessListener {
    void onSuccess();
}
