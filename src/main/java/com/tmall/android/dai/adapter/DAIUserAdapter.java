package com.tmall.android.dai.adapter;

/**
 * The host's user: its id and the device's utdid.
 */
public interface DAIUserAdapter {

    String getUserId();

    String getUtdid();
}
