package com.alibaba.android.prefetchx;

import android.app.Application;

/**
 * PrefetchX's entry, started with Weex: init keeps the application that its plugins (the JS module
 * prefetch under plugin.jsmodule) work with; prepare marks it ready for their prefetches.
 */
public class PrefetchX {

    private static final PrefetchX INSTANCE = new PrefetchX();

    public Application application;
    public volatile boolean prepared;

    public static PrefetchX getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void prepare() {
        prepared = application != null;
    }
}
