package com.taobao.message.bridge.weex.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.bridge.weex.WXEnvironment;
import com.taobao.message.bridge.weex.annotation.JSMethod;
import com.taobao.message.bridge.weex.bridge.JSCallback;
import com.taobao.message.message_open_api_adapter.weexbase.WXModuleMsg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stream module: fetch sends the page's request (url, method, headers, body, type "json"/"text",
 * timeout ms) and answers with status, ok, statusText, headers and data (parsed when the type is
 * json); progress hears readyState 1 when the request goes out. A bad url or a failed connection
 * answers status -1, ok false.
 */
public class WXStreamModule extends WXModuleMsg {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    @JSMethod
    public void fetch(JSONObject options, final JSCallback callback, final JSCallback progressCallback) {
        final JSONObject request = options == null ? new JSONObject() : options;
        final String url = request.getString("url");
        if (url == null || url.length() == 0) {
            answer(callback, -1, "ERR_INVALID_REQUEST", null, null);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doFetch(request, url, callback, progressCallback);
            }
        });
    }

    private void doFetch(JSONObject request, String url, JSCallback callback, JSCallback progressCallback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            String method = request.getString("method");
            connection.setRequestMethod(method == null ? "GET" : method.toUpperCase());
            int timeout = request.getIntValue("timeout");
            if (timeout > 0) {
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
            }
            connection.setRequestProperty("User-Agent", WXHttpUtil.assembleUserAgent(getContext(), WXEnvironment.getConfig()));
            JSONObject headers = request.getJSONObject("headers");
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.getString(key));
                }
            }
            if (progressCallback != null) {
                Map<String, Object> progress = new HashMap<>();
                progress.put("readyState", 1);
                progressCallback.invokeAndKeepAlive(progress);
            }
            String body = request.getString("body");
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    responseHeaders.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            Object data = text;
            if ("json".equals(request.getString("type"))) {
                try {
                    data = JSON.parse(text);
                } catch (Exception e) {
                    data = text;
                }
            }
            answer(callback, status, connection.getResponseMessage(), responseHeaders, data);
        } catch (Exception e) {
            answer(callback, -1, "ERR_CONNECT_FAILED", null, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void answer(JSCallback callback, int status, String statusText, Map<String, String> headers, Object data) {
        if (callback == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("status", status);
        result.put("ok", status >= 200 && status <= 299);
        result.put("statusText", statusText);
        result.put("headers", headers == null ? new HashMap<String, String>() : headers);
        result.put("data", data);
        callback.invoke(result);
    }
}
