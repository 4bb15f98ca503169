/*
 * Downloads a URL's body in one blocking call through anetwork's DegradableNetwork and wraps it in
 * a Result with the charset to decode it. A 200 response yields the bytes and the charset named in
 * its Content-Type. Other statuses yield null data with the status code in msg. A null context, an
 * empty URL or an exception yields null itself.
 */
package com.taobao.android.jarviswe.util;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Network;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Use this simple http downloader to download file from a certain url.
 */
public class SimpleHttpDownloader {

    public static final String LOG_TAG = "SimpleHttpDownloader";
    public final Context mContext;

    public SimpleHttpDownloader(Context context) {
        mContext = context;
    }

    public Result downloadFile(final String url) {
        if (mContext == null || TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Network downloader = new DegradableNetwork(mContext);
            anetwork.channel.Request request = new RequestImpl(url);

            Response response = downloader.syncSend(request, null);

            int statusCode = response.getStatusCode();

            String charset = "UTF-8";

            if (statusCode == HttpURLConnection.HTTP_OK) {
                Map<String, List<String>> headFields = response.getConnHeadFields();
                if (headFields != null) {
                    // The header map is read with this exact key. When the header is missing or
                    // names no charset, the charset stays UTF-8.
                    List<String> contentTypes = headFields.get("Content-Type");
                    if (contentTypes != null && contentTypes.size() > 0) {
                        final String contentType = contentTypes.get(0);
                        if (contentType.contains("charset=")) {
                            // Takes everything after "charset=", so "text/plain;
                            // charset=ISO-8859-1" gives "ISO-8859-1".
                            charset = contentType.substring(contentType.indexOf("charset=")
                                    + "charset=".length()).trim();
                        }
                    }
                }
                byte[] data = response.getBytedata();
                return new Result(data, "", charset);
            } else {
                return new Result(null, "network error code " + statusCode);
            }
        } catch (Exception e) {
            final String msg = "fail to request with the url" + url;
            return null;
        }
    }

    public static class Result {
        public byte[] data;
        public String msg;
        public String charset = "UTF-8";

        public Result(byte[] data, String msg) {
            this.data = data;
            this.msg = msg;
        }

        public Result(byte[] data, String msg, String charset) {
            this.data = data;
            this.msg = msg;
            this.charset = charset;
        }

        /**
         * Leaves data and msg null and charset at UTF-8.
         */
        public Result() {
        }
    }

}
