package com.alibaba.wireless.lst.onlineswitch;

import app.jsbridge.onlineswitch.Trigger;

/**
 * A switch of the online config (app.jsbridge.onlineswitch) with one handler: run() calls it when
 * the switch is on (its value is "true"), as the switch's Trigger runs an action whose condition
 * matches; an unset switch is off and runs nothing.
 */
public class OnlineSwitch {

    public final Trigger trigger;

    public OnlineSwitch(Trigger trigger) {
        this.trigger = trigger;
    }

    public static OnlineSwitch get(String key) {
        return new OnlineSwitch(app.jsbridge.onlineswitch.OnlineSwitch.get(key));
    }

    public OnlineSwitch setHandler(SwitchHandler handler) {
        trigger.ifEquals("true", handler);
        return this;
    }

    public Object run() {
        return trigger.execute();
    }
}
