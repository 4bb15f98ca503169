package com.taobao.android.riverlogger.remote;

import org.json.JSONObject;

/**
 * An open remote debugging connection: messages to the debugger and answers to its calls.
 */
public interface RemoteChannel {

    /** A message as the debugger protocol gives it, already encoded. */
    void sendMessage(String message);

    /** A method call or event: method, session (or null), JSON params text, and an id (or null). */
    void sendMessage(String method, String sessionId, String params, String id);

    /** The answer to the debugger's call with this message id; null data for an empty answer. */
    void callbackMethod(int msgId, JSONObject data);
}
