package com.taobao.tao.messagekit.base.network;

import com.taobao.tao.messagekit.base.model.BaseConnection;
import com.taobao.tao.messagekit.core.model.IResultCallback;

import java.util.Map;

/**
 * The message kit's MTOP transport: a request's values (api, version, data, did, req, context,
 * timeout) go out as the app sends them, and the answer comes back to the callback.
 */
public abstract class MtopConnection extends BaseConnection {
    public abstract void request(Map<String, Object> params, IResultCallback callback);
}
