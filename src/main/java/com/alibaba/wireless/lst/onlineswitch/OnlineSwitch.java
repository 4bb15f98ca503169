package com.alibaba.wireless.lst.onlineswitch;

import app.jsbridge.onlineswitch.Trigger;

/**
 * A switch of the online config (app.jsbridge.onlineswitch) with one handler: run() calls it as
 * the switch's Trigger runs an action, while the switch is unset.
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
        trigger.setAction(handler);
        return this;
    }

    public Object run() {
        return trigger.execute();
    }
}
