// Stand-in for anetwork.channel.entity.RequestImpl (Alibaba ANet network library): the Request that
// callers fill in.
package anetwork.channel.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import anet.channel.request.BodyEntry;
import anetwork.channel.Header;
import anetwork.channel.Param;
import anetwork.channel.Request;

public class RequestImpl implements Request {
    private final String url;
    private String method = "GET";
    private String charset = "UTF-8";
    private boolean followRedirects = true;
    private int retryTime;
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private List<Param> params = new ArrayList<Param>();
    private BodyEntry bodyEntry;
    private String bizId;

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        if (method != null) {
            this.method = method.toUpperCase();
        }
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public void setFollowRedirects(boolean follow) {
        followRedirects = follow;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    @Override
    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setHeader(Header header) {
        if (header != null) {
            headers.put(header.getName(), header.getValue());
        }
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void setParams(List<Param> params) {
        this.params = params == null ? new ArrayList<Param>() : params;
    }

    @Override
    public List<Param> getParams() {
        return params;
    }

    @Override
    public void setBodyEntry(BodyEntry body) {
        bodyEntry = body;
    }

    @Override
    public BodyEntry getBodyEntry() {
        return bodyEntry;
    }

    @Override
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    @Override
    public String getBizId() {
        return bizId;
    }
}
