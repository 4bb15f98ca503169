package com.alibaba.intl.usergrowth.uga;

/**
 * A part of the UGA client that is started once with the client's config.
 */
public abstract class AbstractLifeCycle {

    public volatile boolean inited = false;

    public synchronized void init(UgaConfig config) {
        if (inited) {
            return;
        }
        inited = true;
        doInit(config);
    }

    public abstract void doInit(UgaConfig config);

    public abstract void doDestroy();
}
