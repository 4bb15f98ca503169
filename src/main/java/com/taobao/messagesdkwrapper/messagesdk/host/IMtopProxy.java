package com.taobao.messagesdkwrapper.messagesdk.host;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.MtopRequest;

/**
 * Sends the native SDK's mtop requests through the host's network; the callback gets the
 * response data as JSON.
 */
@Keep
public interface IMtopProxy {
    void startRequest(MtopRequest request, ICallbackResultCode<String> callback);
}
