// Stand-in for the ATM debug settings SDK (com.tmall.ighw.debug.sdk.OnSettingChangedListener): told when a debug setting changes.
package com.tmall.ighw.debug.sdk;

public interface OnSettingChangedListener {
    void onSettingChanged(String key, String value);
}
