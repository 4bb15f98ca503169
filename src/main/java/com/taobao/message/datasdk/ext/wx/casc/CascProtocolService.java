package com.taobao.message.datasdk.ext.wx.casc;

import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;

/**
 * Sends a CASC request (a call to a site's app server through the WX relay) for an account and
 * answers the server's reply data; registered once by the BC channel initializer.
 */
public interface CascProtocolService {
    void cascRequest(String identifier, CascProtocolReq req, RequestCallbackWrapper<String> callback);
}
