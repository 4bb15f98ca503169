package com.alibaba.idst.nls;

import android.content.Context;

import com.alibaba.idst.nls.internal.protocol.NlsRequest;

/**
 * Stand-in for the older NLS speech SDK client (com.alibaba.idst.nls). The real client posts TTS
 * requests to the cloud service; this build has none, so a post is refused (false) and the
 * listener is not called.
 */
public class NlsClient {

    public static Context appContext;

    public final NlsListener listener;
    public final NlsRequest request;

    public NlsClient(NlsListener listener, NlsRequest request) {
        this.listener = listener;
        this.request = request;
    }

    public static void configure(Context context) {
        appContext = context;
    }

    public static NlsClient newInstance(Context context, NlsListener listener, StageListener stageListener,
            NlsRequest request) {
        return new NlsClient(listener, request);
    }

    public boolean PostTtsRequest(String text) {
        return false;
    }
}
