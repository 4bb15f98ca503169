package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.wireless.lst.wc.jsbridge.windvane.ScanCodePlugin;

import initengine.task.AppStartable;

/**
 * Registers ScanCodePlugin with WindVane under the name "Scancode", so web pages can call it by
 * that name once startup has run.
 */
public class ScanCodeJsBridgePluginJob implements AppStartable {
    @Override
    public void start(Application application) {
        WVPluginManager.registerPlugin("Scancode", ScanCodePlugin.class);
    }
}
