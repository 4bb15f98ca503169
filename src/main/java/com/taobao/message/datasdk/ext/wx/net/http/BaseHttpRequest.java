/*
 * Gives HTTP request tasks a common base that can run on a thread or executor: run() reports
 * progress 0, then calls the subclass's execute(), which does the transfer and returns the
 * response bytes. The constructors wrap the caller's callback in Callback. Callback forwards each
 * event and commits a success or failure monitor record. prepareHttpRequest stores the user agent
 * and app type in statics that every instance shares.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.util.MessageLog;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseHttpRequest implements Runnable {

    public IWxCallback callback;

    public static final String TAG = "BaseHttpRequest";

    /**
     * A fixed JSON body with code 410; HttpRequestGet.execute hands it back in place of a real
     * response when the URL carries the invalid web-token marker.
     */
    public static final String SIGN_ERROR_CODE = "{\"msg\":\"token校验失败\",\"code\":410}";

    public static int sAppType;

    public String url;

    public static final String DEFAULT_ENCODE = "UTF-8";
    public static final int TIMEOUT = 30000;                // 请求超时时间

    public static String sUserAgent;

    public BaseHttpRequest(String url) {
        this(null, url);
    }

    /**
     * The wrapper is installed even when callback is null, so monitoring still fires. The wrapper
     * keeps the raw url, while the url field holds the result of HttpUtil.checkHttpUrl.
     */
    public BaseHttpRequest(IWxCallback callback, String url){
        this.callback = new Callback(callback,url);
        this.url =  HttpUtil.checkHttpUrl(url);
    }

    public static void prepareHttpRequest(final String userAgent, final int appType) {
        sUserAgent = userAgent;
        sAppType = appType;
    }

    public static int getAppType() {
        return sAppType;
    }

    public static final int ERROR_CODE_SOCKET_TIMEOUT = 1;
    public static final int ERROR_CODE_CLIENT_PROTOCOL = 2;
    public static final int ERROR_CODE_IO = 3;
    public static final int ERROR_CODE_ILLEGAL_ARGUMENT = 4;
    public static final int ERROR_CODE_EXCEPTION = 5;
    public static final int ERROR_CODE_OUT_OF_MEMORY = 6;
    public static final int ERROR_CODE_ASSERTION = 7;


    /**
     * run() discards execute()'s byte result, so a caller that runs the task only receives the
     * response through the callback.
     */
    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.onProgress(0);
        }
        execute();
    }

    public abstract byte[] execute();




    /**
     * Wraps a delegate that may be null. Each event is forwarded only if a delegate exists, and
     * onError and onSuccess also commit a monitor record under IM_BC / HttpRequest, keyed by the
     * raw url.
     */
    public static class Callback implements IWxCallback{
        public String url;
        public IWxCallback callback;

        public Callback(IWxCallback callback,String url){
            this.callback = callback;
            this.url = url;
        }

        @Override
        public void onError(int code, String info){
            MessageLog.e(TAG, "url:"+url+" request failed:" + info+"--"+info);
            if (callback != null){
                callback.onError(code,info);
            }
            AppMonitorWrapper.alarmCommitFail("IM_BC", "HttpRequest", url, String.valueOf(code), info);

        }

        @Override
        public void onProgress(int progress) {
            if (callback != null){
                callback.onProgress(progress);
            }
        }

        @Override
        public void onSuccess(Object... args) {
            if (callback != null){
                callback.onSuccess(args);
            }
            AppMonitorWrapper.alarmCommitSuccess("IM_BC", "HttpRequest", url);
        }
    }


    /**
     * 获取用于监控的url：图片地址只取host
     */
    public URLResult getMonitorUrl(String url) {
        URLResult urlResult = new URLResult();
        if (url != null && (url.endsWith("jpg") || url.endsWith("JPG") || url.endsWith("jpeg") || url.endsWith("JPEG") || url.endsWith("gif") || url.endsWith("GIF") || url.endsWith("png") || url.endsWith("PNG"))) {
            try {
                URL webUrl = new URL(url);
                String host = webUrl.getHost();
                urlResult.url = host;
                urlResult.result = true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                urlResult.url = url;
                urlResult.result = false;
            }
        } else {
            urlResult.url = url;
            urlResult.result = false;
        }
        return urlResult;
    }

    /**
     * This is an inner, non-static class, so it can only be created through a BaseHttpRequest
     * instance; result tells whether url was reduced to its host.
     */
    public class URLResult {
        public String url;
        public boolean result;
    }


}
