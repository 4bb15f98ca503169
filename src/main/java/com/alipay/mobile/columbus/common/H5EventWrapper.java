package com.alipay.mobile.columbus.common;

/**
 * A web container event handed to the behaviour engine, naming the tiny app it came from.
 */
public class H5EventWrapper {
    public String tinyAppId;

    public H5EventWrapper(String tinyAppId) {
        this.tinyAppId = tinyAppId;
    }

    public String getTinyAppId() {
        return tinyAppId;
    }
}
