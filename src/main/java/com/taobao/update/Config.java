package com.taobao.update;

import android.app.Application;

/**
 * Settings of the update SDK, handed to UpdateManager.init.
 */
public class Config {
    public Application application;
    public String ttid;
    public String group;
    public String appName;
    public int logoResourceId;
    /** Check for an update when the SDK starts. */
    public boolean autoStart;
    public boolean foregroundRequest;
    public boolean popDialogBeforeInstall;
    public boolean forceInstallAfaterDownload;
    public boolean isOutApk;

    public Config(Application application) {
        this.application = application;
    }
}
