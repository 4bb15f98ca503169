/*
 * Builds a custom tracking hit named "online_switch_log", with the event name as control name and
 * the accumulated string params, and sends it through PageTracker.
 */
package app.jsbridge.onlineswitch;

import java.util.HashMap;
import java.util.Map;

import app.tracking2.PageTracker;

/**
 * 线上开关日志
 *
 */
public class OnlineSwitchLog {

    public String eventName;
    public Map<String, String> params;

    public OnlineSwitchLog(String eventName) {
        params = new HashMap<>();
        this.eventName = eventName;
    }

    public static OnlineSwitchLog of(String eventName) {
        return new OnlineSwitchLog(eventName);
    }

    public OnlineSwitchLog param(String key, String value) {
        // A repeated key overwrites the earlier value.
        params.put(key, value);
        return this;
    }

    public void send() {
        // Any exception while sending is swallowed, so logging never throws into the caller.
        try {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("online_switch_log");
            builder.setControlName(eventName);
            builder.putAllProperties(params);
            builder.send2();
        } catch (Exception e) {
            //ignore
        }
    }
}
