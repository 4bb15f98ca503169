/*
 * Bundles a request object, the expected output class and a string map of API options for one
 * network call. The POST flag is kept in that same map under REQUEST_METHOD as "true" or "false".
 * setApiParams replaces the map, so it also drops any POST flag set before it.
 */
package com.alibaba.wireless.service.net;

import java.util.HashMap;

public class NetRequest {
    public Object requestDO;
    public HashMap<String, String> apiParams = new HashMap<String, String>();
    public Class<?> outputClass;

    public static final String ALI_ETAG_CACHE_TIME = "AliEtag-Cache-Time";
    public static final String REQUEST_METHOD = "RequestMethod";

    public static final String USE_CACHE_BEFORE_NET_REQUEST = "UseCacheBeforeNetRequest";

    public NetRequest(Object requestDO, Class<?> outputClass) {
        this.requestDO = requestDO;
        this.outputClass = outputClass;
    }

    public void addApiProperty(String key, String value) {
        this.apiParams.put(key, value);
    }

    public HashMap<String, String> getApiParams() {
        return this.apiParams;
    }

    public Class<?> getOutputClass() {
        return this.outputClass;
    }

    public Object getRequestDO() {
        return requestDO;
    }

    public boolean isMethodPost() {
        // A missing key, or any value other than exactly "true", reads as not POST. For example,
        // "TRUE" gives false.
        return Boolean.TRUE.toString().equals(apiParams.get(REQUEST_METHOD));
    }

    public void setApiParams(HashMap<String, String> apiParams) {
        this.apiParams = apiParams;
    }

    public void setMethodPost(boolean methodPost) {
        apiParams.put(REQUEST_METHOD, String.valueOf(methodPost));
    }

}
