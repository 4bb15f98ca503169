/*
 * Performs HTTP GET requests, with the URL built from a base URL, an optional parameter map and an
 * appended appId. It reads either a short text response (simpleHttpRequest, which execute calls)
 * or a resource body, which goes into memory (requestResource) or into a temp file that is then
 * copied to a destination (requestBigResource). internalRequestResource makes a single attempt,
 * and both resource methods call it at most twice, one second apart. Between attempts,
 * mCurrentPos, mIsDnsFailed and mIsRetried carry over. They drive the Range header, the switch to
 * a cached IP, and whether the error callback fires. Request counts and outcomes are reported
 * through AppMonitorWrapper under a monitor key derived from the URL.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.config.StorageConfig;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.net.dns.DnsCache;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.HttpConnectionFactory;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.WxFileUtil;
import com.taobao.message.kit.network.NetworkUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BaseHttpGetRequest extends BaseHttpRequest {
    public static final String TAG = "BaseHttpGetRequest";

    public static final String HTTP_TIME_TAG = "http_time";

    /**
     * When non-empty, body bytes are written to mFileResult (the temp file) instead of mResult,
     * and the temp file is copied here at the end.
     */
    public String mDestFilePath;
    /**
     * In-memory body used when there is no destination path; requestResource returns its bytes.
     */
    public ByteArrayOutputStream mResult = new ByteArrayOutputStream();
    /**
     * Bytes received so far across all attempts; it is never reset, so it feeds both the progress
     * percentage and the Range offset of a retry.
     */
    public float mCurrentPos = 0;

    /**
     * Set in the finally of every internalRequestResource attempt and after simpleHttpRequest's
     * first try; exception-path error callbacks fire only once it is true.
     */
    public boolean mIsRetried;//是否重试
    /**
     * Set when an exception message reports that the hostname has no address; the next attempt
     * connects through the IP stored in DnsCache.
     */
    public boolean mIsDnsFailed;

    /**
     * Monitor key: the URL without its query string, then mapped through getMonitorUrl.
     */
    public String monitorPoint;

    /**
     * Rebuilt for each attempt and set to null in the finally block.
     */
    public HttpURLConnection mConnection = null;
    /**
     * Open stream on mTempDestFile; null when no destination was given, when opening failed, or
     * after a 404.
     */
    public FileOutputStream mFileResult;
    /**
     * Destination path with "temp" appended, e.g. "/x/a.jpg" becomes "/x/a.jpgtemp".
     */
    public File mTempDestFile;

    /**
     * The parameter map goes through appendParams, which also appends appId unless the map carries
     * a non-empty "ISV" entry.
     */
    public BaseHttpGetRequest(String url, Map<String, String> param) {
        super(appendParams(url, param));
    }

    public BaseHttpGetRequest(String url) {
        super(null, appendAppId(url));
    }

    public BaseHttpGetRequest(String url, IWxCallback callback) {
        super(callback, appendAppId(url));
    }

    /**
     * The boolean version of appendAppId appends without checking whether an appId is already
     * present.
     */
    public BaseHttpGetRequest(String url, boolean appendAppId, IWxCallback callback) {
        super(callback, appendAppId(url, appendAppId));
    }

    public BaseHttpGetRequest(String url, Map<String, String> param, IWxCallback callback) {
        super(callback, appendParams(url, param));
    }

    /**
     * The temp stream is opened once here rather than per attempt, so a retry keeps appending to
     * the same file after the bytes already written.
     */
    public BaseHttpGetRequest(String url, String destFilePath, Map<String, String> param, IWxCallback callback) {
        super(callback, appendParams(url, param));
        mDestFilePath = destFilePath;
        if(!TextUtils.isEmpty(destFilePath)) {
            mTempDestFile = new File(new StringBuilder(destFilePath).append("temp").toString());
        }
        if (!TextUtils.isEmpty(mDestFilePath)) {
            StorageConfig.getFilePath();
            try {
                mFileResult = new FileOutputStream(mTempDestFile);
            } catch (FileNotFoundException e) {
                WxLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    public static String appendAppId(String url, boolean appendAppName){
        if(appendAppName){
            if(url != null && url.indexOf("?") != -1){
                url = url.trim() + "&appId=" + sAppType;
            }else if(url != null){
                url = url.trim() + "?appId=" + sAppType;
            }
        }
        return url;
    }


    public static String appendAppId(String requesturl) {
        if(requesturl == null) {
            return null;
        }
        // An existing "&appId" or "?appId" parameter is kept as is.
        if(requesturl.indexOf("&appId") >=0 || requesturl.indexOf("?appId") >=0) {
            return requesturl;
        }
        if(requesturl.indexOf("?") != -1){
            requesturl = requesturl.trim() + "&appId=" + sAppType;
        }else{
            requesturl = requesturl.trim() + "?appId=" + sAppType;
        }
        return requesturl;
    }

    public static String appendParams(String requesturl, Map<String, String> parms) {
        if(parms == null) {
            return requesturl;
        }
        StringBuilder url = new StringBuilder(requesturl);
        int i = 0;
        boolean isv = false;
        // A non-empty "ISV" value is removed from the caller's own map and suppresses the appId
        // suffix.
        if(!TextUtils.isEmpty(parms.get("ISV"))) {
            isv = true;
            parms.remove("ISV");
        }
        // Order follows the map's iteration order; keys are not encoded, while values are
        // URL-encoded as UTF-8.
        for(Map.Entry<String, String> item : parms.entrySet()) {
            if(!TextUtils.isEmpty(item.getValue())) {
                // i counts only non-empty values, so skipped entries never cause a leading "&".
                if(i > 0) {
                    try {
                        url.append("&");
                        url.append(item.getKey());
                        url.append("=").append(URLEncoder.encode(item.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e("WxException", e.getMessage(), e);
                    }
                }else {
                    try {
                        url.append(item.getKey());
                        url.append("=").append(URLEncoder.encode(item.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        WxLog.e("WxException", e.getMessage(), e);
                    }
                }
                i++;
            }
        }
        if(isv){
            return url.toString();
        }else{
            return appendAppId(url.toString());
        }
    }

    /**
     * Returns true on a completed read or on 404, after reporting the error, so no retry follows.
     * It returns false when any exception is caught. Statuses other than 200 and 404 are counted
     * as failures in monitoring, but the body is still read. For error statuses
     * HttpURLConnection's getInputStream throws, which ends in the catch.
     */
    private boolean internalRequestResource(String url){
        WxLog.v(HTTP_TIME_TAG, "internalRequestResource begin, url:" + url);
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        InputStream inputStream = null;
        int statusCode = 0;
        String responseMessage = "";
        try {
            URL getUrl = new URL(url.trim());
            int index = url.indexOf("?");
            String monitor = url;
            if(index != -1) {
                monitor = url.substring(0, index);
            }
            monitorPoint = monitor;
            monitor = getMonitorUrl(monitor).url;
            monitorPoint = monitor;
            AppMonitorWrapper.counterCommit("Core","http", monitor, 1);
            // The connection is cleared after each attempt, so a retry builds a new one and the
            // DNS switch and Range header apply.
            if(mConnection == null){
                mConnection = HttpConnectionFactory.create(getUrl);
                // Only attempts after a DNS failure take this branch; if DnsCache has no IP for
                // the host, the connection built from the original URL is kept.
                if(mIsDnsFailed){
                    // DNS解析失败过时改用缓存的IP直连，证书仍按原始Host校验
                    String ip = DnsCache.getInstance().getDnsCache(getUrl.getHost());
                    if(!TextUtils.isEmpty(ip)) {
                        String host = getUrl.getHost();
                        // Swaps the first occurrence of the host text in the URL for the IP, and
                        // sends the original name in the Host header.
                        mConnection = HttpConnectionFactory.create(url.replaceFirst(host, ip));
                        mConnection.setRequestProperty("Host", host);
                        if(mConnection instanceof HttpsURLConnection){
                            ((HttpsURLConnection) mConnection).setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String s, SSLSession sslSession) {
                                    // Falls back to the connection URL's host when no Host
                                    // property is set.
                                    String host = mConnection.getRequestProperty("Host");
                                    if(host == null){
                                        host = mConnection.getURL().getHost();
                                    }
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
                                }

                            });
                        }

                    }

                }

                //设置通用的请求属性
                mConnection.setRequestProperty("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-powerpoint, application/vnd.ms-excel, application/msword, */*");
                mConnection.setRequestProperty("Accept-Language", "zh-cn");
                mConnection.setRequestProperty("Content-type", "text/html");
                mConnection.setRequestProperty("User-Agent", sUserAgent);
                mConnection.setRequestProperty("Accept-Encoding", "gzip");
                // Reads and connects time out after 30 seconds each, which the catch treats like
                // any other failed attempt.
                mConnection.setUseCaches(false);
                mConnection.setConnectTimeout(30000);
                mConnection.setReadTimeout(30000);
                mConnection.setRequestMethod("GET");
                // Asks the server to resume after the bytes already stored by an earlier attempt,
                // so the file or buffer continues instead of restarting.
                if(mCurrentPos > 0){
                    mConnection.addRequestProperty("Range", "bytes=" + mCurrentPos + "-");
                }
            }

            statusCode =  mConnection.getResponseCode();
            responseMessage = mConnection.getResponseMessage();

            if(statusCode == HttpURLConnection.HTTP_OK){
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitorPoint);
                // Stores the host's currently resolved address for later DNS-failure attempts; if
                // this lookup throws, the whole attempt fails through the catch.
                DnsCache.getInstance().saveDnsCache(getUrl.getHost(), InetAddress.getByName(getUrl.getHost()).getHostAddress());
                if(mIsDnsFailed){
                    AppMonitorWrapper.alarmCommitSuccess("Core", "dns", monitorPoint);
                    AppMonitorWrapper.counterCommit("Core","dns", this.monitorPoint, 1);
                }
            }else if(statusCode == HttpURLConnection.HTTP_NOT_FOUND){
                if(mFileResult != null){
                    try {
                        mFileResult.close();
                    } catch (IOException e) {
                        WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                    }
                    if(mTempDestFile != null){
                        mTempDestFile.delete();
                    }
                }
                mFileResult = null;
                if(callback != null){
                    callback.onError(statusCode, responseMessage);
                }
                return true;
            }else{
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitorPoint, String.valueOf(statusCode), mConnection.getResponseMessage());
            }
            if(!TextUtils.isEmpty(mConnection.getContentEncoding())){
                String contentEncoding = mConnection.getContentEncoding().toLowerCase();
                if(!TextUtils.isEmpty(contentEncoding) && contentEncoding.contains("gzip")){
                    inputStream = new GZIPInputStream(mConnection.getInputStream());
                }
            }
            if(inputStream == null) {
                inputStream = mConnection.getInputStream();
            }
            // For gzip the Content-Length is the compressed size, so progress is turned off by
            // forcing -1; an unknown length is also -1, and progress needs fileSize > 0.
            int fileSize = mConnection.getContentLength();
            if(inputStream instanceof GZIPInputStream) {
                fileSize = -1;
            }
            if(callback != null && fileSize > 0) {
                callback.onProgress((int)(mCurrentPos / fileSize * 100));
            }

            // With a callback, a smaller buffer lets progress fire at finer steps.
            byte[] buffer = null;
            if(callback != null) {
                buffer = new byte[256];
            }else {
                buffer = new byte[1024];
            }
            // 每读满约5%的内容回调一次进度
            int updateSize = (int)(fileSize / 20.0);
            // Bytes read since the last progress callback, reset each time one fires. For example,
            // with fileSize 10000, updateSize is 500, and at mCurrentPos 5000 the callback gets
            // 50; a fileSize under 20 makes updateSize 0, so every read reports.
            int total = 0;
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1)
                    break;
                total += len;
                if (TextUtils.isEmpty(mDestFilePath)) {
                    mResult.write(buffer, 0, len);
                } else {
                    mFileResult.write(buffer, 0, len);
                }
                mCurrentPos += len;
                if (callback != null && fileSize > 0 && (total >= updateSize || mCurrentPos >= fileSize)) {
                    total = 0;
                    int progress = (int) (mCurrentPos / fileSize * 100);
                    callback.onProgress(progress);
                }
            }

            // onSuccess is called here only when Content-Length is exactly 0, with mResult decoded
            // in the platform default charset; other outcomes report only progress.
            if (fileSize == 0 && callback != null) {
                callback.onSuccess(new String(mResult.toByteArray()));
            }
            // Temp cleanup happens only after a successful copy; requestBigResource treats the
            // temp file's absence as proof of that.
            if (mTempDestFile != null && mTempDestFile.exists() && mDestFilePath != null && WxFileUtil.copyFile(mTempDestFile, new File(mDestFilePath))) {
                try {
                    if (mFileResult != null) {
                        mFileResult.close();
                    }
                    mTempDestFile.delete();
                } catch (IOException e) {
                    WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                }
            }

            WxLog.v(HTTP_TIME_TAG, "internalRequestResource end, url:" + url);

            return true;
        }catch (Exception e){
            // DNS failure is detected by the exception text. The first one only sets mIsDnsFailed,
            // while a repeat reports the dns alarm and counters. The "dnsfailed" counter is added
            // when a network is available but not online.
            if(e.getMessage()!=null && e.getMessage().contains("No address associated with hostname")){
                if(mIsDnsFailed) {
                    AppMonitorWrapper.alarmCommitFail("Core", "dns", String.valueOf(statusCode), e.getMessage() + " : " + url);
                    AppMonitorWrapper.counterCommit("Core","dns", statusCode + " " + url + " " + e.getMessage(), 1);
                    if(NetworkUtil.isNetworkAvailable() && !NetworkUtil.isNetworkOnline()){
                        AppMonitorWrapper.counterCommit("Core","dnsfailed", statusCode + " " + url + " " + e.getMessage(), 1);
                    }
                }

                mIsDnsFailed = true;
                if(NetworkUtil.isNetworkAvailable()){
                    WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                }
            }else{
                WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
            }
            // Because the finally block sets mIsRetried, the exception-path error callback fires
            // from the second attempt on, not the first.
            if(mIsRetried && callback != null) {
                callback.onError(statusCode, responseMessage);
            }
        } finally {
            try {
                if(mConnection != null){
                    mConnection.disconnect();
                }
            }catch (Exception e){
            }
            mConnection = null;
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    WxLog.e(TAG, "internalRequestResource " + e.getMessage(), e);
                }
            }
            WxLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + url);
            // Set after every attempt, successful or not.
            mIsRetried = true;
        }
        return false;
    }

    /**
     * 同步方法，须在线程中执行
     */
    @Override
    public byte[] execute() {
        //call simpleHttpRequest
        simpleHttpRequest();
        // The text result is delivered only through the callback; this method returns null in
        // every case.
        return null;

    }

    /**
     * 大文件下载
     */
    public boolean requestBigResource() {
        // Two attempts at most: after the first failure it sleeps one second and tries again; a
        // second failure closes the temp stream and returns false.
        boolean ret = false;
        int retry = 1;
        // 失败后等待片刻再重试一次
        while(!internalRequestResource(url)) {
            if(retry <= 0) {
                if(mFileResult != null) {
                    try {
                        mFileResult.close();
                    } catch (IOException e) {
                        WxLog.e(TAG, "requestBigResource " + e.getMessage(), e);
                    }
                }
                return false;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is logged and does not stop the retry.
                WxLog.e(TAG, "requestBigResource " + e.getMessage(), e);
            }
            retry--;
        }
        // A null stream means there was no destination, opening failed, or the server answered
        // 404.
        if(mFileResult == null)
            return false;
        try {
            mFileResult.close();
            // Success means the temp file no longer exists, i.e. the copy to mDestFilePath
            // succeeded and the temp file was deleted.
            ret = !mTempDestFile.exists();
        } catch (IOException e) {
            WxLog.e(TAG, "requestBigResource " + e.getMessage(), e);
        }
        return ret;
    }
    /**
     * GETstream 小文件下载
     */
    public byte[] requestResource() {
        byte[] ret = null;
        int retry = 1;
        // It sleeps before checking the retry count, so the first failure sleeps and retries, and
        // the second sleeps again and then returns null.
        while(!internalRequestResource(url)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                WxLog.e(TAG, "requestResource " + e.getMessage(), e);
            }
            if(retry-- <= 0) {
                return null;
            }
        }
        if(mResult == null)
            return null;
        try {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // whole body.
            mResult.close();
            ret = mResult.toByteArray();
        } catch (IOException e) {
            WxLog.e(TAG, "requestResource " + e.getMessage(), e);
        }
        return ret;
    }
    //简化相应接口的请求GET
    public String simpleHttpRequest() {
        URL url = null;
        String result = "";
        InputStream is = null;
        BufferedReader br = null;
        HttpURLConnection conn = null;
        int statusCode = 0;
        String responseMessage = "";
        String monitor = "";
        try {
            SystemClock.elapsedRealtime();
            url = new URL(this.url);
            int index = this.url.indexOf("?");
            String temp = this.url;
            if(index != -1) {
                temp = this.url.substring(0, index);
            }
            monitor = getMonitorUrl(temp).url;
            AppMonitorWrapper.counterCommit("Core","http", monitor, 1);
            conn = HttpConnectionFactory.create(url);
            // Only a 5-second connect timeout is set here; no custom headers, Range or DNS
            // fallback are used, unlike internalRequestResource.
            conn.setConnectTimeout(5*1000);
            StringBuilder sbr = new StringBuilder();
            statusCode = conn.getResponseCode();
            responseMessage = conn.getResponseMessage();
            if(statusCode == HttpsURLConnection.HTTP_OK){
                AppMonitorWrapper.alarmCommitSuccess("Core", "http", monitor);
            }else{
                AppMonitorWrapper.alarmCommitFail("Core", "http", monitor, String.valueOf(statusCode), responseMessage);
            }
            if(HttpURLConnection.HTTP_OK == statusCode){
                // 获取页面内容
                is = conn.getInputStream();
                // The charset is the text after "charset=" up to the end of Content-Type, e.g.
                // "text/html; charset=utf-8" gives "utf-8"; GBK is used when it is absent or at
                // index 0.
                String charset = "GBK";
                String response = conn.getContentType();
                if(!TextUtils.isEmpty(response)){
                    int charsetIndex = response.indexOf("charset=");
                    if(charsetIndex > 0) {
                        charset = response.substring(charsetIndex + 8, response.length());
                    }
                }
                br = new BufferedReader(new InputStreamReader(is, charset));
                String lines = "";
                // Lines are joined without separators, so "a\nb" becomes "ab".
                while (null != (lines = br.readLine())) {
                    sbr.append(lines);
                }
                result = sbr.toString();
                if(callback != null) {
                    callback.onSuccess(result);
                }
                // Returning from inside the try skips the retry logic below, but the finally block
                // still closes the connection and streams.
                return result;
            } else {
                WxLog.w(TAG, "response.getStatusLine().getStatusCode() + " + statusCode + "URL:" + url);
            }
        } catch (Exception e) {
            WxLog.e("WxException", e.getMessage(), e);
        } finally {
            try {
                if(conn != null){
                    conn.disconnect();
                }
            }catch (Exception e){
            }
            if(is != null){
                try {
                    is.close();
                }catch (IOException e){
                    WxLog.e("WxException", e.getMessage(), e);
                }
            }
            if(br != null){
                try {
                    br.close();
                }catch (IOException e){
                    WxLog.e("WxException", e.getMessage(), e);
                }
            }
        }
        WxLog.v(HTTP_TIME_TAG, "doHttpRequestGet end, url:" + this.url);
        // The retry shares mIsRetried with internalRequestResource, so a request that already ran
        // an attempt there gets no second try here.
        if(!mIsRetried) {
            mIsRetried = true;
            return simpleHttpRequest();
        }else if(callback != null) {
            callback.onError(statusCode, responseMessage);
        }
        return null;
    }
}
