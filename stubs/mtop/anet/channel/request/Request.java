// Stand-in for anet.channel.request.Request (Alibaba ANet network library): the request as
// interceptors see it: URL, method, headers, timeouts, biz id; newBuilder() copies it for changes.
package anet.channel.request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    private final String urlString;
    private final String method;
    private final Map<String, String> headers;
    private final int connectTimeout;
    private final int readTimeout;
    private final String bizId;
    private final BodyEntry body;
    private final boolean redirectEnable;
    private final int retryTime;
    private final String charset;

    private Request(Builder b) {
        urlString = b.url;
        method = b.method;
        headers = Collections.unmodifiableMap(new LinkedHashMap<String, String>(b.headers));
        connectTimeout = b.connectTimeout;
        readTimeout = b.readTimeout;
        bizId = b.bizId;
        body = b.body;
        redirectEnable = b.redirectEnable;
        retryTime = b.retryTime;
        charset = b.charset;
    }

    public URL getUrl() {
        try {
            return new URL(urlString);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getUrlString() {
        return urlString;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getBizId() {
        return bizId;
    }

    public BodyEntry getBodyEntry() {
        return body;
    }

    public boolean isRedirectEnable() {
        return redirectEnable;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public String getCharset() {
        return charset;
    }

    public Builder newBuilder() {
        Builder b = new Builder();
        b.url = urlString;
        b.method = method;
        b.headers.putAll(headers);
        b.connectTimeout = connectTimeout;
        b.readTimeout = readTimeout;
        b.bizId = bizId;
        b.body = body;
        b.redirectEnable = redirectEnable;
        b.retryTime = retryTime;
        b.charset = charset;
        return b;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private int connectTimeout;
        private int readTimeout;
        private String bizId;
        private BodyEntry body;
        private boolean redirectEnable = true;
        private int retryTime;
        private String charset = "UTF-8";

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers.clear();
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder setReadTimeout(int timeout) {
            readTimeout = timeout;
            return this;
        }

        public Builder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder setBody(BodyEntry body) {
            this.body = body;
            return this;
        }

        public Builder setRedirectEnable(boolean enable) {
            redirectEnable = enable;
            return this;
        }

        public Builder setRetryTime(int retryTime) {
            this.retryTime = retryTime;
            return this;
        }

        public Builder setCharset(String charset) {
            this.charset = charset;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
