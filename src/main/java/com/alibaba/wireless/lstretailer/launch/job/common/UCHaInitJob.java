/*
 * Waits for the UC web core to report that it is prepared, then runs the remote switch
 * UC_HA_ENABLE, whose action fills the shared SessionInfo and hands two maps to UCCore. start only
 * stores the Application and registers the callback with WVCoreSettings, so nothing else happens
 * until the core calls back. The action must set SessionInfo before prepareWPKSDK runs, because
 * prepareWPKSDK reads the token and nick from it as the first map's appid and app_secret. Any
 * exception while building or sending the maps is caught and sent as a custom PageTracker hit with
 * its stack trace, so startup carries on.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;
import android.taobao.windvane.extra.uc.WVCoreSettings;
import android.taobao.windvane.webview.CoreEventCallback;
import android.util.Log;

import com.uc.webview.export.extension.UCCore;
import com.ut.device.UTDevice;

import initengine.task.AppStartable;
import app.navigation.SessionInfo;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;

import java.util.HashMap;

public class UCHaInitJob implements AppStartable {

    /**
     * Set by start. prepareWPKSDK dereferences it, so that method may only run after start.
     */
    public Application application;

    private void prepareWPKSDK() {
        try {
            HashMap<String, Object> binderData = new HashMap<>();
            binderData.put("context", application.getApplicationContext());
            binderData.put("appid", SessionInfo.getInstance().getToken());
            binderData.put("app_secret", SessionInfo.getInstance().getNick());
            binderData.put("debug", false);
            binderData.put("record_accumulation_time", 3);
            // The first map carries the context and credentials. The second map carries the build
            // fields and the UTDevice id, and it is sent only if this call returns normally.
            UCCore.notifyCoreEvent(13, binderData);

            final HashMap<String, Object> headerData = new HashMap<>();
            headerData.put("bver", "6.0.12");
            headerData.put("bsver", "release");
            headerData.put("bserial", String.valueOf(430051084));
            headerData.put("uid", UTDevice.getUtdid(application));
            UCCore.notifyCoreEvent(15, headerData);
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("UCHaInitJob");
            builder.setControlName("execute");
            builder.putProperty("exception", Log.getStackTraceString(e));
            builder.send2();
        }
    }

    @Override
    public void start(Application app) {
        application = app;

        WVCoreSettings.getInstance().setCoreEventCallback(new CoreEventCallback() {

            @Override
            public void onUCCorePrepared() {
                super.onUCCorePrepared();

                Trigger trigger = OnlineSwitch.get("UC_HA_ENABLE");
                trigger.setAction(new Provider() {
                    @Override
                    public Object handle() {

                        // These values must be in place before prepareWPKSDK, which copies the
                        // token and nick into the binder map.
                        SessionInfo.getInstance().setLoggedIn(true);
                        SessionInfo.getInstance().setToken("YOUR_APP_ID");
                        SessionInfo.getInstance().setNick("YOUR_APP_SECRET");
                        SessionInfo.getInstance().setDeviceId("YOUR_APP_ID");

                        prepareWPKSDK();
                        return null;
                    }
                });
                trigger.execute();
            }
        });
    }
}
