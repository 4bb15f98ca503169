/*
 * Passes inspector commands to native code: handle forwards the stored pointer with the context's
 * name, message id, session id and the params serialised as a JSON string.
 */
package com.taobao.android.riverlogger.inspector;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class InspectorNativeCommandHandler implements InspectorCommandHandler {

    public final long nativePointer;

    public InspectorNativeCommandHandler(long pointer) {
        nativePointer = pointer;
    }

    @Override
    public void handle(@NonNull JSONObject params, @NonNull InspectorCommandContext context) {
        handleNative(nativePointer, context.getName(), context.getMsgId(), context.getSessionId(), params.toString());
    }

    private native void handleNative(long pointer, String name, int msgId, String sessionId, String params);
}
