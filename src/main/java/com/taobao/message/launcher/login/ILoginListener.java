package com.taobao.message.launcher.login;

import com.taobao.message.kit.tools.support.EventChannelSupport;

/**
 * Told how an account's sign-in to the messaging SDK goes; pages join it as event listeners to
 * follow the sign-in (event types such as "00006" for success, "00007" for cancel).
 */
public interface ILoginListener extends EventChannelSupport {
    void onLoginSuccess(String type, String identifier);
}
