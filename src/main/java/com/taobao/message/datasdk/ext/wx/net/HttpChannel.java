/*
 * Runs HTTP GET requests through HttpRequestGet, either on a shared thread pool reporting to a
 * callback, or on the caller's thread returning the response bytes.
 */
package com.taobao.message.datasdk.ext.wx.net;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.http.HttpRequestGet;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;

import java.util.Map;

public class HttpChannel {

    public static final String TAG = "HttpChannel";
    public static HttpChannel getInstance(){
        return HttpChannelHolder.instance;
    }

    /**
     * Nested holder gives one process-wide instance, created when getInstance first touches the
     * holder class.
     */
    public static class HttpChannelHolder{
        public static HttpChannel instance = new HttpChannel();
    }

    /**
     * Returns at once; the request object is built and run on a pool thread, not the caller's.
     */
    public void asyncGetRequest(final String url, final Map<String, String> params, final IWxCallback callback){
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                HttpRequestGet get = new HttpRequestGet(url,params,callback);
                get.run();
            }
        });
    }

    /**
     * Blocks the calling thread until requestResource returns the body bytes.
     */
    public byte[] syncGetRequest(String baseUrl,Map<String,String> params){
        WxLog.d(TAG,"syncPostRequest:"+baseUrl+", params: "+ params);
        HttpRequestGet get = new HttpRequestGet(baseUrl,params);
        return get.requestResource();
    }

}
