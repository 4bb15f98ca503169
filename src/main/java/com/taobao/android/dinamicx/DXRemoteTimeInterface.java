package com.taobao.android.dinamicx;

/**
 * Supplies the server time that time-based widgets count from.
 */
public interface DXRemoteTimeInterface {

    long fetchRemoteTimeSync();
}
