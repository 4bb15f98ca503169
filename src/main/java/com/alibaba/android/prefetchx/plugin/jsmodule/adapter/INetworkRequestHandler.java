/*
 * Describes a blocking HTTP call: the caller fills a Request with URL, method, body and
 * parameters, and always gets back a Response holding a status code, data or an error message.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.adapter;

import androidx.annotation.NonNull;

import java.util.Map;

public interface INetworkRequestHandler {

    /**
     * http请求
     *
     * @param request 请求体
     */
    @NonNull
    Response synchronouslySendNetworkRequest(@NonNull Request request);

    class Request {
        public String url;
        public String method;
        public String body;
        public Map<String, String> paramMap;
    }

    class Response {
        public String statusCode;
        public String data;
        public String errorMsg;
    }
}
