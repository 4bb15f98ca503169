/*
 * Base for a Runnable HTTP request. The constructor stores a result callback and a URL normalised
 * by checkHttpUrl, and run reports progress 0 to that callback before handing over to the
 * subclass's execute. The user agent and app type are static, set through prepareHttpRequest and
 * shared by every request. getMonitorUrl reduces image URLs to their host name.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class HttpRequest implements Runnable {

    public static final String TAG = "HttpRequest";
    public static final String SIGN_ERROR_CODE = "{\"msg\":\"token校验失败\",\"code\":410}";
    public static final String DEFAULT_ENCODE = "UTF-8";
    public static final int TIMEOUT = 30000;
    public static String sUserAgent;
    public static int sAppType;

    /**
     * Numeric codes, each named for the exception or error class that ended a request.
     */
    public static final int HTTP_ERROR_CODE_SocketTimeoutException = 1;

    public static final int HTTP_ERROR_CODE_ClientProtocolException = 2;

    public static final int HTTP_ERROR_CODE_IOException = 3;

    public static final int HTTP_ERROR_CODE_IllegalArgumentException = 4;

    public static final int HTTP_ERROR_CODE_Exception = 5;

    public static final int HTTP_ERROR_CODE_OutOfMemoryError = 6;

    public static final int HTTP_ERROR_CODE_AssertionError = 7;

    public IWxCallback jsonInterpret;
    public String url;

    /**
     * 准备
     */
    public static void prepareHttpRequest(String userAgent, int appType) {
        HttpRequest.sUserAgent = userAgent;
        HttpRequest.sAppType = appType;
    }


    public HttpRequest(IWxCallback jsonInterpret, String url){
        this.jsonInterpret = jsonInterpret;
        this.url = checkHttpUrl(url);
    }

    public HttpRequest() {}

    public class URLResult{
        public String url;
        public boolean result;
    }

    /**
     * Only URLs ending in jpg, jpeg, JPEG, JPG, gif or png are reduced to their host, with result
     * true. For example, a URL with host h ending in .png gives h. Any other suffix, including
     * upper-case PNG or GIF, as well as null or a malformed URL, returns the URL itself with
     * result false.
     */
    public URLResult getMonitorUrl(String url){
        URLResult urlResult = new URLResult();
        if(url != null &&  (url.endsWith("jpg") || url.endsWith("jpeg")
                || url.endsWith("JPEG") || url.endsWith("JPG") || url.endsWith("gif") || url.endsWith("png"))){
            URL monitorURL = null;
            try {
                monitorURL = new URL(url);
                urlResult.url = monitorURL.getHost();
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

    public static String checkHttpUrl(String url){
        if(TextUtils.isEmpty(url)){
            return url;
        }
        WxLog.v(TAG, "url before:" + url);
        StringBuilder builder = new StringBuilder();
        if(url.startsWith("//")){
            builder.append("http:");
            builder.append(url);
        }else{
            builder.append(url);
        }
        String result = builder.toString();
        WxLog.v(TAG, "url after:" + result);
        return result;
    }

    @Override
    public void run() {
        // The callback is optional. Without one, run only calls execute.
        if (this.jsonInterpret != null) {
            this.jsonInterpret.onProgress(0);
        }
        // run ignores the byte array that execute returns.
        execute();
    }

    public abstract byte[] execute();

    /**
     * 获取当前appType
     */
    public static int getAppType() {
        return HttpRequest.sAppType;
    }

}
