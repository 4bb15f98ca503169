package com.taobao.messagesdkwrapper.messagesdk.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

/**
 * An mtop request that the native SDK asks the host to send: API name and version, its params,
 * and whether it needs encryption and a session.
 */
@Keep
public class MtopRequest implements Serializable {
    public String api;
    public String version;
    public Map<String, Object> params;
    public boolean needEcode;
    public boolean needSession;

    @Override
    public String toString() {
        return "MtopRequest{api='" + api + "', version='" + version + "', params=" + params
                + ", needEcode=" + needEcode + ", needSession=" + needSession + '}';
    }
}
