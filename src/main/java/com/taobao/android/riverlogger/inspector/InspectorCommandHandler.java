package com.taobao.android.riverlogger.inspector;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Handles one debugger command; the context answers it.
 */
public interface InspectorCommandHandler {

    void handle(@NonNull JSONObject params, @NonNull InspectorCommandContext context);
}
