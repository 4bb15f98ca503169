// Stand-in for the Taobao APM SDK (com.taobao.application.common): told APM events by id
// (e.g. 1 when the app goes to the background).
package com.taobao.application.common;

public interface IApmEventListener {
    void onEvent(int eventId);
}
