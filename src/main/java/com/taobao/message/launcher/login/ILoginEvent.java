package com.taobao.message.launcher.login;

import java.util.Map;

/**
 * Receives login events of a channel ("00001" logged in, "00003" login failed, "00009" kicked
 * off, ...) with their data.
 */
public interface ILoginEvent {
    void onEvent(String eventName, Map<String, Object> data);
}
