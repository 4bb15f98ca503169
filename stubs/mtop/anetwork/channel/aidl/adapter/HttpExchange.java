// Part of the ANet stand-in (Alibaba ANet network library): sends one request over
// java.net.HttpURLConnection, after the registered interceptors (InterceptorManager) have seen it,
// and keeps what reaches the end of the callback chain (status, headers, body, error) as a Response.
package anetwork.channel.aidl.adapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import anet.channel.bytes.ByteArray;
import anet.channel.request.BodyEntry;
import anet.channel.request.ByteArrayEntry;
import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;

final class HttpExchange implements Response, Callback {
    /** ANet's code for a request that failed before any HTTP status arrived. */
    static final int ERROR_EXCEPTION = -101;
    static final int ERROR_CANCELED = -204;

    private volatile int statusCode;
    private volatile Map<String, List<String>> headers = new HashMap<String, List<String>>();
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private volatile Throwable error;
    private volatile String desc;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    /** Sends the request through the interceptors and waits for the answer. */
    static HttpExchange send(Request request) {
        HttpExchange exchange = new HttpExchange();
        try {
            anet.channel.request.Request r = toChannelRequest(request);
            exchange.new Chain(0, r, exchange).proceed(r, exchange);
        } catch (IOException | RuntimeException e) {
            exchange.fail(e);
        }
        return exchange;
    }

    private static anet.channel.request.Request toChannelRequest(Request request) throws IOException {
        String charset = request.getCharset() == null ? "UTF-8" : request.getCharset();
        String method = request.getMethod() == null ? "GET" : request.getMethod();
        String query = encode(request.getParams(), charset);
        String url = request.getUrlString();
        BodyEntry body = request.getBodyEntry();
        if (body == null && "POST".equals(method) && query.length() > 0) {
            ByteArrayEntry form = new ByteArrayEntry(query.getBytes(charset));
            form.setContentType("application/x-www-form-urlencoded; charset=" + charset);
            body = form;
        } else if (query.length() > 0) {
            url += (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        return new anet.channel.request.Request.Builder().setUrl(url).setMethod(method)
                .setHeaders(request.getHeaders()).setBody(body).setCharset(charset)
                .setConnectTimeout(request.getConnectTimeout()).setReadTimeout(request.getReadTimeout())
                .setRedirectEnable(request.getFollowRedirects()).setRetryTime(request.getRetryTime())
                .setBizId(request.getBizId()).build();
    }

    private final class Chain implements Interceptor.Chain {
        private final int index;
        private final anet.channel.request.Request request;
        private final Callback callback;

        Chain(int index, anet.channel.request.Request request, Callback callback) {
            this.index = index;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public anet.channel.request.Request request() {
            return request;
        }

        @Override
        public Callback callback() {
            return callback;
        }

        @Override
        public Future proceed(anet.channel.request.Request request, Callback callback) {
            List<Interceptor> interceptors = InterceptorManager.getInterceptors();
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(index + 1, request, callback));
            }
            transfer(request, callback);
            return CompletableFuture.completedFuture(HttpExchange.this);
        }
    }

    private void transfer(anet.channel.request.Request request, Callback callback) {
        int attempts = Math.max(0, request.getRetryTime()) + 1;
        Exception last = null;
        for (int i = 0; i < attempts && !cancelled; i++) {
            try {
                transferOnce(request, callback);
                return;
            } catch (IOException | RuntimeException e) {
                last = e;
            }
        }
        error = last;
        int code = cancelled ? ERROR_CANCELED : ERROR_EXCEPTION;
        callback.onFinish(new DefaultFinishEvent(code, cancelled ? "canceled" : String.valueOf(last)));
    }

    private void transferOnce(anet.channel.request.Request request, Callback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrlString()).openConnection();
        connection = conn;
        try {
            conn.setRequestMethod(request.getMethod() == null ? "GET" : request.getMethod());
            conn.setConnectTimeout(Math.max(0, request.getConnectTimeout()));
            conn.setReadTimeout(Math.max(0, request.getReadTimeout()));
            conn.setInstanceFollowRedirects(request.isRedirectEnable());
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            BodyEntry entry = request.getBodyEntry();
            if (entry != null) {
                if (entry.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", entry.getContentType());
                }
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    entry.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            Map<String, List<String>> fields = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    fields.put(h.getKey(), h.getValue());
                }
            }
            callback.onResponseCode(code, fields);
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try {
                    byte[] chunk = new byte[4096];
                    int n;
                    int index = 0;
                    while ((n = in.read(chunk)) != -1) {
                        byte[] copy = new byte[n];
                        System.arraycopy(chunk, 0, copy, 0, n);
                        callback.onDataReceiveSize(index++, n, ByteArray.wrap(copy));
                    }
                } finally {
                    in.close();
                }
            }
            callback.onFinish(new DefaultFinishEvent(code, conn.getResponseMessage()));
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(List<Param> params, String charset) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Param p : params) {
                if (p == null || p.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), charset));
            }
        }
        return sb.toString();
    }

    private void fail(Exception e) {
        error = e;
        statusCode = ERROR_EXCEPTION;
        desc = e.toString();
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    // ---- the end of the callback chain ----

    @Override
    public void onResponseCode(int code, Map<String, List<String>> fields) {
        statusCode = code;
        headers = fields == null ? new HashMap<String, List<String>>() : fields;
    }

    @Override
    public void onDataReceiveSize(int index, int size, ByteArray data) {
        if (data != null) {
            synchronized (body) {
                body.write(data.getBuffer(), 0, data.getDataLength());
            }
        }
    }

    @Override
    public void onFinish(DefaultFinishEvent event) {
        if (event != null) {
            statusCode = event.getHttpCode();
            desc = event.getDesc();
        }
    }

    // ---- the Response ----

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Map<String, List<String>> getConnHeadFields() {
        return headers;
    }

    @Override
    public byte[] getBytedata() {
        synchronized (body) {
            return body.toByteArray();
        }
    }

    @Override
    public Throwable getError() {
        return error;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
