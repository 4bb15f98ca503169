package com.alibaba.wireless.lst.onlineswitch;

import app.jsbridge.onlineswitch.Provider;

/**
 * What a switch runs (handle()), as the online config's Provider.
 */
public interface SwitchHandler extends Provider {
}
