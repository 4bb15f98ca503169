/*
 * Holds one network request: the request object, the class its response is parsed into, and two
 * string maps of api parameters. Whether the request is a POST is not a field of its own; it is a
 * string entry under REQUEST_METHOD in apiParams, written by setMethodPost and read by
 * isMethodPost.
 */
package com.taobao.message.zhouyi.mvvm.support.net;

import java.util.HashMap;
import java.util.Map;

public class NetRequest {

    public static final String REQUEST_METHOD = "RequestMethod";
    /**
     * mtop request data object
     */
    public Object requestDO;
    public Class<?> outputClass;

    /**
     * mtop api parameters
     **/
    public HashMap<String,String> apiParams = new HashMap<>();
    public Map<String,String> apiExtraParams = new HashMap<String,String>();

    public NetRequest(Object requestDO, Class<?> outputClass) {
        this.requestDO = requestDO;
        this.outputClass = outputClass;
    }

    public void addApiProperty(String propertyName,String propertyValue){
        apiParams.put(propertyName,propertyValue);
    }

    public Map<String, String> getApiExtraParams() {
        return apiExtraParams;
    }

    public HashMap<String, String> getApiParams() {
        return apiParams;
    }

    public Class<?> getOutputClass() {
        return outputClass;
    }

    public Object getRequestDO() {
        return requestDO;
    }

    public boolean isMethodPost() {
        // Only the exact string "true" counts as POST, so a missing entry or "false" both give
        // false.
        return Boolean.TRUE.toString().equals(apiParams.get(REQUEST_METHOD));
    }

    public void setApiExtraParams(Map<String, String> apiExtraParams) {
        this.apiExtraParams = apiExtraParams;
    }

    /**
     * The method flag lives in this map, so replacing the map also drops any flag that
     * setMethodPost set earlier.
     */
    public void setApiParams(HashMap<String, String> apiParams) {
        this.apiParams = apiParams;
    }

    public void setMethodPost(boolean methodPost) {
        apiParams.put(REQUEST_METHOD,(methodPost ? Boolean.TRUE : Boolean.FALSE).toString());
    }
}
