/*
 * Serves as a process-wide entry point reached through the static instance. init stores the host's
 * SdkConfig, then boots the event subsystem, starts a heartbeat scheduler and registers the event
 * queue. The getters forward to the stored config, so they throw NullPointerException until init
 * has run. The event methods hand target objects to InteractionRegistry and JSON protocol objects
 * to ProtocolHandler.
 */
package app.sdk;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.ACCSClient;

import app.ui.binding.EventQueue;
import app.ui.binding.InteractionRegistry;
import app.yoyo.event.Bootstrap;
import app.yoyo.event.HeartbeatScheduler;
import app.yoyo.event.ProtocolHandler;

import java.util.Map;

public class SdkContext2 {

    public static SdkContext2 instance = new SdkContext2();

    public SdkConfig config;

    public void init(SdkConfig config) {
        // The config is assigned before the startup calls, so any getter reached during those
        // calls already sees this config.
        this.config = config;

        Bootstrap.INSTANCE.init();

        // Each init call builds and starts a new scheduler instance.
        new HeartbeatScheduler().start();

        EventQueue.INSTANCE.register();
    }

    public void postEvent(Object obj) {
        InteractionRegistry.INSTANCE.registerTarget(obj);
    }

    public void registerEvent(Object obj) {
        InteractionRegistry.INSTANCE.refreshTarget(obj);
    }

    public void unregisterEvent(Object obj) {
        InteractionRegistry.INSTANCE.unregisterTarget(obj);
    }

    public String getDeviceId() {
        return config.getDeviceId();
    }

    public String getTtid() {
        return config.getTTID();
    }

    public String getUserId() {
        return config.getUserId();
    }

    public String getAppVersion() {
        return config.getAppVersion();
    }

    /**
     * A null protocols object is dropped silently and never reaches ProtocolHandler; reportEvent
     * below behaves the same way.
     */
    public void reportEventWithPage(final JSONObject protocols, final String pageName) {
        if (protocols == null) {
            return;
        }
        ProtocolHandler.INSTANCE.handleProtocols(protocols, pageName);
    }

    public void reportEvent(final JSONObject protocols) {
        if (protocols == null) {
            return;
        }
        ProtocolHandler.INSTANCE.handle(protocols);
    }

    public static SdkContext2 getInstance() {
        return instance;
    }

    public Application getApplication() {
        return config.getApplication();
    }

    public Map<String, String> getCommonParams() {
        return config.getCommonParams();
    }

    public ACCSClient getAccsClient() {
        return config.getAccsClient();
    }

    public String getAppKey() {
        return config.getAppKey();
    }

}
