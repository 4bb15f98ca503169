package com.tmall.ighw.debug.sdk;

/**
 * Told when a debug setting changes.
 */
public interface OnSettingChangedListener {

    void onSettingChanged(String key, String value);
}
