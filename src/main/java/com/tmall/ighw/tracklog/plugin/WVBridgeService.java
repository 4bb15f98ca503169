/*
 * Tells the JS bridge which class handles a plugin name: both TrackLogJsPlugin names map to
 * TrackLogJsPlugin, any other name gets null, and a null name makes the switch throw. onBind
 * returns null, so the service offers no binder.
 */
package com.tmall.ighw.tracklog.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;

public class WVBridgeService extends Service implements IJsBridgeService {
    @Override
    public Class<? extends WVApiPlugin> getBridgeClass(String pluginName) {
        switch (pluginName){
            case TrackLogJsPlugin.PLUGIN_NAME:
                return TrackLogJsPlugin.class;
            case TrackLogJsPlugin.PLUGIN_NAME2:
                return TrackLogJsPlugin.class;
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
