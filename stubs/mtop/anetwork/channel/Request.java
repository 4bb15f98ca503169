// Stand-in for anetwork.channel.Request (Alibaba ANet network library): an HTTP request as set up by
// callers: URL, method, headers, parameters, body and timeouts.
package anetwork.channel;

import java.util.List;
import java.util.Map;

import anet.channel.request.BodyEntry;

public interface Request {
    String getUrlString();

    String getMethod();

    void setMethod(String method);

    void setCharset(String charset);

    String getCharset();

    void setFollowRedirects(boolean follow);

    boolean getFollowRedirects();

    void setRetryTime(int retryTime);

    int getRetryTime();

    void setConnectTimeout(int timeout);

    int getConnectTimeout();

    void setReadTimeout(int timeout);

    int getReadTimeout();

    void setHeader(Header header);

    void addHeader(String name, String value);

    Map<String, String> getHeaders();

    void setParams(List<Param> params);

    List<Param> getParams();

    void setBodyEntry(BodyEntry body);

    BodyEntry getBodyEntry();

    void setBizId(String bizId);

    String getBizId();
}
