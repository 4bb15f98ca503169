package com.tmall.android.dai.internal.datachannel;

import java.util.Map;

/**
 * An mtop endpoint that the SDK calls: name, version, session/wua needs, extra headers, the
 * response class and the HTTP method.
 */
public class MtopApi {
    private String apiName;
    private final String version;
    private final boolean needEcode;
    private boolean useWua;
    private final Map<String, String> headers;
    private final Class responseClass;
    private HttpMethod httpMethod;

    public MtopApi(String apiName, String version, boolean needEcode, boolean useWua,
                   Map<String, String> headers, Class responseClass) {
        this(apiName, version, needEcode, useWua, headers, responseClass, HttpMethod.GET);
    }

    public MtopApi(String apiName, String version, boolean needEcode, boolean useWua,
                   Map<String, String> headers, Class responseClass, HttpMethod httpMethod) {
        this.apiName = apiName;
        this.version = version;
        this.needEcode = needEcode;
        this.useWua = useWua;
        this.headers = headers;
        this.responseClass = responseClass;
        this.httpMethod = httpMethod;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public boolean isUseWua() {
        return useWua;
    }

    public void setUseWua(boolean useWua) {
        this.useWua = useWua;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Class getResponseClass() {
        return responseClass;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }
}
