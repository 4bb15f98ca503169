// Stand-in for the Weex SDK (com.taobao.weex.adapter.DefaultWXHttpAdapter): sends the request with
// HttpURLConnection on a background thread and reports status, headers and body to the listener.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultWXHttpAdapter implements IWXHttpAdapter {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WXResponse response = new WXResponse();
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                    connection.setConnectTimeout(request.timeoutMs);
                    connection.setReadTimeout(request.timeoutMs);
                    if (request.method != null) {
                        connection.setRequestMethod(request.method);
                    }
                    if (request.paramMap != null) {
                        for (Map.Entry<String, String> e : request.paramMap.entrySet()) {
                            connection.addRequestProperty(e.getKey(), e.getValue());
                        }
                    }
                    if (request.body != null && ("POST".equals(request.method) || "PUT".equals(request.method))) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(request.body.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    if (listener != null) {
                        listener.onHeadersReceived(code, connection.getHeaderFields());
                    }
                    response.statusCode = String.valueOf(code);
                    InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
                    if (in != null) {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] chunk = new byte[4096];
                        int n;
                        while ((n = in.read(chunk)) != -1) {
                            buffer.write(chunk, 0, n);
                            if (listener != null) {
                                listener.onHttpResponseProgress(buffer.size());
                            }
                        }
                        in.close();
                        response.originalData = buffer.toByteArray();
                    }
                    if (code < 200 || code >= 300) {
                        response.errorCode = response.statusCode;
                        response.errorMsg = connection.getResponseMessage();
                    }
                } catch (Exception e) {
                    response.statusCode = "-1";
                    response.errorCode = "-1";
                    response.errorMsg = String.valueOf(e.getMessage());
                }
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        });
    }
}
