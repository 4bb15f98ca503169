/*
 * Holds the fields of one log record and turns them into its message text. getMessage builds that
 * text once, as a JSON object for structured records or the raw ext for plain ones, and caches it
 * in _message.
 */
package com.taobao.android.riverlogger;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * RVLInfo contains important infomation of a log.
 */

public class RVLInfo {
    public RVLLevel level;

    public String module;

    public String traceId;

    public String parentId;

    public String event;

    public String errorCode;

    public String errorMsg;

    public long timestamp;

    public String ext;

    public boolean isStructured;

    public String _message;

    public RVLInfo(RVLLevel level, String module) {
        this.level = level;
        this.module = module;

        this.timestamp = System.currentTimeMillis();
        this.isStructured = false;
    }

    public String getMessage() {
        // The text is built only once, so fields changed after the first call do not show in the
        // message.
        if (_message == null) {
            if (isStructured) {

                try {
                    JSONStringer builder = new JSONStringer().object();

                    if (event != null) {
                        builder.key("event").value(event);
                    }

                    if (traceId != null) {
                        builder.key("id").value(traceId);
                    }

                    if (parentId != null) {
                        builder.key("parentId").value(parentId);
                    }

                    // "time" is always written, so the object always has at least one member and
                    // the comma added before "ext" always gives valid JSON.
                    builder.key("time").value(timestamp);

                    if (errorCode != null) {
                        builder.key("errorCode").value(errorCode);
                    }

                    if (errorMsg != null) {
                        builder.key("errorMsg").value(errorMsg);
                    }

                    if (ext == null) {
                        builder.endObject();
                        _message = builder.toString();
                    } else {
                        // ext is already JSON text, so it is spliced in after the open object
                        _message = builder.toString() + ",\"ext\":" + ext + "}";
                    }
                } catch (JSONException e) {

                }
            } else {
                _message = ext;
            }
        }

        return _message;
    }
}
