package com.taobao.android.hresource.callback;

/**
 * Handed to querySystemStatus; told the device's status by a maker's service that has one.
 */
public interface SystemStatusCallback {
}
