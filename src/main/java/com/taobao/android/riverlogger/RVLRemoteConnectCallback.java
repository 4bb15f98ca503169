package com.taobao.android.riverlogger;

/**
 * Told whether a remote debugging connection was opened, with the reason when not.
 */
public interface RVLRemoteConnectCallback {

    void finish(boolean success, String msg);
}
