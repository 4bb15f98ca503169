package com.taobao.update;

import com.taobao.update.monitor.UpdateStatMonitor;

/**
 * Chooses what the UpdateSDK built from a Config takes part in.
 */
public class UpdateBuilder {
    public Config config;
    public boolean apkUpdateEnabled;
    public boolean checkUpdateOnStartup;
    public UpdateStatMonitor monitor;

    public UpdateBuilder(Config config) {
        this.config = config;
    }

    public UpdateBuilder enableApkUpdate() {
        apkUpdateEnabled = true;
        return this;
    }

    /** A null monitor means the default one. */
    public UpdateBuilder enableMonitor(UpdateStatMonitor monitor) {
        this.monitor = monitor != null ? monitor : new UpdateStatMonitor();
        return this;
    }

    public UpdateBuilder enableCheckUpdateOnStartup() {
        checkUpdateOnStartup = true;
        return this;
    }
}
