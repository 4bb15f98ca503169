package com.tmall.android.dai.internal.adapter;

import com.tmall.android.dai.adapter.DAIUserAdapter;

/**
 * Holds the adapters the host gave at start.
 */
public final class AdapterBinder {

    private static DAIUserAdapter userAdapter;

    public static DAIUserAdapter getUserAdapter() {
        return userAdapter;
    }

    public static void setUserAdapter(DAIUserAdapter adapter) {
        userAdapter = adapter;
    }
}
