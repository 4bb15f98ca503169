/*
 * Collects one structured log record through chained calls and emits it when done is called. Each
 * append call writes a key and a JSON value into _ext, a JSONStringer that is opened on the first
 * key and closed in done. The closed JSON becomes _info.ext, and _info is then passed to RVLLog.
 * Calls must come before done, since done clears _info; finalize calls done, so a builder that was
 * never finished still logs when it is collected.
 */
package com.taobao.android.riverlogger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * RVLBuilder is a utility class use to write structured log.
 */

public class RVLBuilder {
    public RVLInfo _info;
    public JSONStringer _ext = null;

    public RVLBuilder(RVLLevel level, @NonNull String module) {
        // Any level whose value is at or below Error's is replaced by Error.
        level = level.value <= RVLLevel.Error.value ? RVLLevel.Error : level;

        _info = new RVLInfo(level, module == null ? "" : module);
        _info.isStructured = true;
    }

    private void appendKey(String key) {
        try {
            // The object is opened lazily, so a builder with no appended keys leaves _ext null and
            // logs no ext.
            if (_ext == null) {
                _ext = new JSONStringer().object();
            }
            _ext.key(key);
        } catch (JSONException e) {
        }
    }

    private void appendValue(Object value) throws JSONException {
        // JSONStringer rejects NaN and infinite numbers, so they are written as their text, for
        // example "NaN" or "Infinity".
        if (value instanceof Number && (Double.isNaN(((Number) value).doubleValue())
                || Double.isInfinite(((Number) value).doubleValue()))) {
            _ext.value(value.toString());

        } else if (value == null ||
                value instanceof Boolean || value == JSONObject.NULL ||
                value instanceof Number ||
                value instanceof String ||
                value instanceof JSONObject ||
                value instanceof JSONArray) {
            _ext.value(value);

        } else if (value instanceof Character) {
            _ext.value(value.toString());

        } else if (value instanceof Collection) {
            _ext.array();
            for (Object obj : (Collection<?>) value) {
                appendValue(obj);
            }
            _ext.endArray();

        } else if (value instanceof Map) {
            _ext.object();
            for (Object e : ((Map<?, ?>) value).entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                // Map keys are written as their string form.
                _ext.key(String.valueOf(entry.getKey()));
                appendValue(entry.getValue());
            }
            _ext.endObject();

        } else if (value.getClass().isArray()) {
            _ext.array();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                appendValue(Array.get(value, i));
            }
            _ext.endArray();

        } else if (value.getClass().getPackage().getName().startsWith("java.")) {
            _ext.value(value.toString());

        } else {
            // Any other object becomes its class name, '@' and its hash code in hex, for example
            // "com.example.Foo@1b6d3586".
            _ext.value(String.format("%s@%h", value.getClass().getName(), value));
        }
    }

    public RVLBuilder append(@NonNull String key, @Nullable Object value) {
        // A null or empty key is skipped with its value, so nothing is written for it.
        if (key == null || key.length() == 0) {
            return this;
        }

        try {
            appendKey(key);
            appendValue(value);
        } catch (JSONException e) {
        }
        return this;
    }

    public RVLBuilder appendExt(@Nullable Map<String, ?> map) {
        if (map == null) {
            return this;
        }

        for (Map.Entry<String, ?> e : map.entrySet()) {
            try {
                appendKey(e.getKey());
                appendValue(e.getValue());
            } catch (JSONException ex) {
            }
        }

        return this;
    }
    public RVLBuilder appendExt(@Nullable JSONObject map) {
        if (map == null) {
            return this;
        }

        Iterator<String> it = map.keys();

        while (it.hasNext()) {
            String key = it.next();

            try {
                appendKey(key);
                appendValue(map.get(key));
            } catch (JSONException e) {

            }


        }

        return this;
    }

    /**
     * Setting _info to null after logging makes a second call, including the one from finalize,
     * return at once, so each record is logged at most once.
     */
    public void done() {
        if (_info == null) {
            return;
        }

        if (_ext != null) {
            try {
                _ext.endObject();
                _info.ext = _ext.toString();
            } catch (JSONException e) {
            }
        }

        RVLLog.log(_info);
        _info = null;
    }

    /**
     * Code 0 means no error and changes nothing. Otherwise errorMsg is a format string, so
     * error(404, "missing %s", "page") sets errorCode "404" and errorMsg "missing page". Levels
     * whose value is above Warn's become Error.
     */
    public RVLBuilder error(int errorCode, @Nullable String errorMsg, Object... args) {
        if (errorCode != 0) {
            _info.errorCode = String.valueOf(errorCode);

            if (errorMsg != null) {
                _info.errorMsg = String.format(errorMsg, args);
            }

            if (_info.level.value > RVLLevel.Warn.value) {
                _info.level = RVLLevel.Error;
            }
        }

        return this;
    }

    public RVLBuilder error(@Nullable String errorCode, @Nullable String errorMsg, Object... args) {
        // The text "0" is treated like code 0 and ignored, as is null.
        if (errorCode != null && !errorCode.contentEquals("0")) {
            _info.errorCode = errorCode;

            if (errorMsg != null) {
                _info.errorMsg = String.format(errorMsg, args);
            }

            if (_info.level.value > RVLLevel.Warn.value) {
                _info.level = RVLLevel.Error;
            }
        }

        return this;
    }

    @Override
    public void finalize() throws Throwable {
        done();
        super.finalize();
    }

    public RVLBuilder event(@NonNull String event) {
        if (event != null && event.length() > 0) {
            _info.event = event;
        }

        return this;
    }

    /**
     * The trace id is only applied when the event is non-empty.
     */
    public RVLBuilder event(@NonNull String event, @Nullable String traceId) {
        if (event != null && event.length() > 0) {
            _info.event = event;
            if (traceId != null && traceId.length() > 0) {
                _info.traceId = traceId;
            }
        }

        return this;
    }


    public RVLBuilder level(RVLLevel level) {
        _info.level = level;

        return this;
    }

    public RVLBuilder parentId(@Nullable String parentId) {
        if (parentId != null && parentId.length() > 0) {
            _info.parentId = parentId;
        }

        return this;
    }

    public RVLBuilder timestamp(long timestamp) {
        // Zero or negative values are ignored, keeping the creation time set by RVLInfo.
        if (timestamp > 0) {
            _info.timestamp = timestamp;
        }

        return this;
    }
}
