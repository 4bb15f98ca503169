/*
 * Describes one inspector session, meaning its id, URL, title and type, and routes its actions
 * through Inspector's static methods keyed by the session id. Each setter calls
 * Inspector.updateSessionInfo only when the value changes. The comparison uses TextUtils.equals,
 * so two nulls count as equal. Both close and finalize ask Inspector to close the session, so
 * collection closes it again even after an explicit close.
 */
package com.taobao.android.riverlogger.inspector;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class InspectorSession {

    public String _url;
    public String _title;
    public String _type;
    public final String _sessionId;

    public InspectorSession(@NonNull String sessionId, @Nullable String url, @Nullable String type) {
        _sessionId = sessionId;
        _url = url;
        // A null type becomes "page"; the title starts as null until setTitle is called.
        if (type == null) {
            _type = "page";
        } else {
            _type = type;
        }
    }

    public void close() {
        Inspector.closeSession(_sessionId, null);
    }
    public void close(@Nullable String data) {
        Inspector.closeSession(_sessionId, data);
    }
    public void emitEvent(@NonNull String eventName, @Nullable JSONObject data) {
        Inspector.emitEvent(eventName, data, _sessionId);
    }

    @Override
    public void finalize() throws Throwable {
        // Runs on collection regardless of earlier close calls.
        Inspector.closeSession(_sessionId, null);
        super.finalize();
    }

    public String getSessionId() {
        return _sessionId;
    }

    public String getTitle() {
        return _title;
    }

    public String getType() {
        return _type;
    }

    public String getURL() {
        return _url;
    }

    public void setTitle(String title) {
        // An unchanged value returns before any update, so repeated calls send nothing.
        if (TextUtils.equals(title, _title)) {
            return;
        }
        _title = title;
        Inspector.updateSessionInfo(this);
    }

    public void setType(String type) {
        if (TextUtils.equals(type, _type)) {
            return;
        }
        _type = type;
        Inspector.updateSessionInfo(this);
    }

    public void setURL(String url) {
        if (TextUtils.equals(url, _url)) {
            return;
        }
        _url = url;
        Inspector.updateSessionInfo(this);
    }
}
