package com.alipay.mobile.columbus.common;

/**
 * The web page's JS bridge call that opened a survey page; results are sent back through it while
 * the call's callback stays open.
 */
public interface H5ContextWrapper {
    void sendBridgeResultWithCallbackKept(String key, String value);
}
