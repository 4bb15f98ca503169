/*
 * Holds one inspector command's name, message id, optional session id and JSON params, and sends
 * its reply over the remote channel from Remote.getChannel(). callbackFailed sends an "error"
 * object and callbackSuccess a "result" object, each keyed by the message id. Both then set the id
 * to -1, so any later callback or finalize does nothing. If neither ran, finalize sends a null
 * reply when the object is collected.
 */
package com.taobao.android.riverlogger.inspector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.riverlogger.remote.Remote;
import com.taobao.android.riverlogger.remote.RemoteChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectorCommandContext {

    public final String _name;
    /**
     * Not final because the callbacks overwrite it with -1 once answered; any negative value means
     * no reply is pending.
     */
    public int _msgId;

    @Nullable
    public final String _sessionId;
    public final JSONObject _params;

    public InspectorCommandContext(@NonNull String name, int msgId, @Nullable String sessionId, @NonNull JSONObject params) {
        _name = name;
        _msgId = msgId;
        _sessionId = sessionId;
        _params = params;
    }

    private JSONObject getParams() {
        return _params;
    }

    public void callbackFailed(int errorCode, @Nullable String errorMessage) {
        if (_msgId < 0) {
            return;
        }

        RemoteChannel channel = Remote.getChannel();
        if (channel != null) {
            try {
                JSONObject data = new JSONObject();
                JSONObject error = new JSONObject();
                error.put("code", errorCode);
                // putOpt skips a null message, so the error then holds only "code".
                error.putOpt("message", errorMessage);
                data.put("error", error);
                channel.callbackMethod(_msgId, data);
            } catch (JSONException ignore) {
            }
        }

        // Cleared even when no channel exists or JSON building failed, so the reply is dropped
        // rather than retried.
        _msgId = -1;
    }

    public void callbackSuccess(@Nullable JSONObject result) {
        if (_msgId < 0) {
            return;
        }

        RemoteChannel channel = Remote.getChannel();
        if (channel != null) {
            if (result == null) {
                // A null result sends null data rather than an object holding a "result" key.
                channel.callbackMethod(_msgId, null);
            } else {
                try {
                    JSONObject data = new JSONObject();
                    data.put("result", result);
                    channel.callbackMethod(_msgId, data);
                } catch (JSONException ignore) {
                }
            }
        }

        _msgId = -1;
    }

    @Override
    public void finalize() throws Throwable {
        // Unanswered commands still get a null reply when the context is garbage-collected.
        if (_msgId >= 0) {
            RemoteChannel channel = Remote.getChannel();
            if (channel != null) {
                channel.callbackMethod(_msgId, null);
            }
        }
        super.finalize();
    }

    public int getMsgId() {
        return _msgId;
    }

    public String getName() {
        return _name;
    }

    public String getSessionId() {
        return _sessionId;
    }
}
