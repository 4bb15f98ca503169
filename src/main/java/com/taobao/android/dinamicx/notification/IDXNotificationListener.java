package com.taobao.android.dinamicx.notification;

/**
 * Told, on the main thread, when a template download round ends.
 */
public interface IDXNotificationListener {

    void onNotificationListener(DXNotificationResult result);
}
