/*
 * Turns an asynchronous Weex HTTP request into a blocking call. The caller's Request is copied
 * field by field into a WXRequest and sent through the default Weex HTTP adapter. The calling
 * thread then waits on a one-count latch until the finish callback converts the WXResponse, or
 * until PXJConfig.TIMEOUT_INTERVAL milliseconds pass. Only the finish callback carries data.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.impl;

import androidx.annotation.NonNull;

import com.alibaba.android.prefetchx.plugin.jsmodule.PXJConfig;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.INetworkRequestHandler;
import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 默认的 Java 发起网络请求处理逻辑
 */
public class DefaultNetworkHandler implements INetworkRequestHandler {

    @NonNull public IWXHttpAdapter mWXHttpAdapter;

    /**
     * Any failure to build the adapter becomes a RuntimeException, so every constructed instance
     * holds a non-null adapter.
     */
    public DefaultNetworkHandler() {
        try {
            mWXHttpAdapter = new DefaultWXHttpAdapter();
        } catch (Throwable e) {
           throw new RuntimeException("can not get weex http adapter");
        }
    }

    private WXRequest convertRequest(@NonNull Request request) {
        WXRequest wxr = new WXRequest();
        wxr.url = request.url;
        wxr.method = request.method;
        wxr.body = request.body;
        wxr.paramMap = request.paramMap;
        return wxr;
    }

    private Response convertResponse(WXResponse wxr) {
        Response response = new Response();
        if(wxr.originalData != null) {
            // The body bytes are decoded with the platform default charset, and with no body, data
            // keeps its default.
            response.data = new String(wxr.originalData);
        }
        response.errorMsg = wxr.errorMsg;
        response.statusCode = wxr.statusCode;
        return response;
    }

    @NonNull
    @Override
    public Response synchronouslySendNetworkRequest(@NonNull Request request) {
        // Weex Http 请求是异步的, 使用 CountDownLatch 阻塞等待结果返回
        WXRequest wxRequest = convertRequest(request);
        final CountDownLatch latch = new CountDownLatch(1);

        // Holds at most the one response written by the callback, since the anonymous listener
        // cannot assign a local variable.
        final ArrayList<Response> responseArr = new ArrayList<>(1); // 使用集合保存为了 final声明

        mWXHttpAdapter.sendRequest(wxRequest, new IWXHttpAdapter.OnHttpListener() {
            @Override public void onHttpStart() {}
            @Override public void onHttpUploadProgress(int i) {}
            @Override public void onHeadersReceived(int i, Map<String, List<String>> map) {}
            @Override public void onHttpResponseProgress(int i) {}

            @Override public void onHttpFinish(WXResponse wxResponse) {
                responseArr.add(convertResponse(wxResponse));
                latch.countDown();
            }
        });

        try {
            // The boolean from await is ignored, so if the wait runs out before onHttpFinish, the
            // list is still empty and the "-2" response below is returned.
            latch.await(PXJConfig.TIMEOUT_INTERVAL, TimeUnit.MILLISECONDS);
            if(!responseArr.isEmpty()) {
                return responseArr.get(0);
            }else{
                Response emptyResponse = new Response();
                emptyResponse.statusCode = "-2";
                emptyResponse.errorMsg = "unknown error";
                return emptyResponse;
            }
        } catch (InterruptedException e) {
            // Reached only if the waiting thread is interrupted; the caller gets status "-1"
            // rather than an exception.
            Response timeoutResponse = new Response();
            timeoutResponse.statusCode = "-1";
            timeoutResponse.errorMsg = "network request timeout";
            return timeoutResponse;
        }
    }
}
