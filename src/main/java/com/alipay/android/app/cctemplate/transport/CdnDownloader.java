/*
 * Fetches one URL from a CDN with a plain HttpURLConnection GET and returns its status, response
 * headers and full body in an immutable CdnHttpResponse. A status other than 200, or a failure
 * while reading the body, disconnects and throws. On success the elapsed time in milliseconds is
 * logged and, when a log item is given, written to its mUpdateTime as a string.
 */
package com.alipay.android.app.cctemplate.transport;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alipay.android.app.cctemplate.utils.IOUtils;
import com.alipay.android.app.safepaylog.api.LogItem;
import com.alipay.android.app.safepaylog.utils.LogUtils;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 实现抽象的Cdn操作
 *
 */
public final class CdnDownloader {

    /**
     * Immutable result holder; toString prints -1 as the length when the body is null.
     */
    static final class CdnHttpResponse {
        @NonNull
        public final String url;
        @Nullable
        public final Map<String, List<String>> responseHeaders;
        public final int status;
        @Nullable
        public final byte[] response;

        @Override
        public String toString() {
            return String.format("<CdnHttpResponse of %s, status = %s, response length = %s>",
                    url, status, (response != null ? response.length : -1));
        }

        private CdnHttpResponse(@NonNull String url,
                                @Nullable Map<String, List<String>> responseHeaders,
                                int status,
                                @Nullable byte[] response) {
            this.url = url;
            this.responseHeaders = responseHeaders;
            this.status = status;
            this.response = response;
        }
    }

    /**
     * 实际执行 CDN 下载操作
     */
    @NonNull
    public static CdnHttpResponse doHttpRequest(@NonNull String url, @Nullable LogItem.TemplateInfo logItem)
            throws Exception {
		long begin = SystemClock.elapsedRealtime();

        LogUtils.record(2, "CdnDownloader::doHttpRequest", String.format("下载 %s...", url));;
        URL target = new URL(url);

        HttpURLConnection connection = (HttpURLConnection) target.openConnection();

        // A single read may stall for up to 10 s, and opening the connection may take up to 20 s.
        connection.setReadTimeout(10 * 1000 /* milliseconds */);
        connection.setConnectTimeout(20 * 1000 /* milliseconds */);
        connection.setRequestMethod("GET");
        // 开始连接...
        connection.connect();

        // 检查状态码
        int httpCode = connection.getResponseCode();

        // 获得响应Header
        Map<String, List<String>> responseHeadersMap = connection.getHeaderFields();

        LogUtils.record(2, "CdnDownloader::doHttpRequest", String.format("CDN 下载响应 Header: %s", responseHeadersMap));;

        // Only 200 is accepted, so statuses such as 204 or 206 also throw, with the code in the
        // message.
        if (httpCode != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new RuntimeException(String.format("CDN 下载 HTTP 状态错误: %s", httpCode));
        }

        BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
        // The whole body is buffered. If reading throws, the connection is disconnected.
        byte[] response;
        // The stream is closed in finally on both paths; on success the connection itself is not
        // disconnected here.
        try {
            response = IOUtils.toByteArray(bis);
        } catch (Exception e) {
            connection.disconnect();
            throw e;
        } finally {
            // 关闭流
            bis.close();
        }

        CdnHttpResponse result = new CdnHttpResponse(url, responseHeadersMap, httpCode, response);
		// The cost covers connect, headers and body read, measured with elapsedRealtime so
		// wall-clock changes do not affect it.
		long cost = SystemClock.elapsedRealtime() - begin;
        LogUtils.record(2, "CdnDownloader::doHttpRequest", String.format("CDN 下载 %s 完成，耗时 %sms: %s", url, cost, result));
        if (logItem != null) {
            logItem.mUpdateTime = String.valueOf(cost);
        }
        return result;
    }
}
