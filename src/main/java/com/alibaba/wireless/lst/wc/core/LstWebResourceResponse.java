/*
 * Holds a web response as mutable public fields: MIME type, encoding, status code, reason phrase,
 * headers and body stream. This lets the response move between the UC WebView export API and the
 * platform android.webkit API. The from factories copy an engine response in and return null for
 * null input. The to methods build a fresh engine response from the current fields. The body
 * stream object is handed over by reference, not copied. A status never set stays 0, and a reason
 * or headers never set stay null.
 */
package com.alibaba.wireless.lst.wc.core;

import android.os.Build;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Map;

public class LstWebResourceResponse {

    public String mMimeType;
    public String mEncoding;
    public int mStatusCode;
    public String mReasonPhrase;
    public Map<String, String> mResponseHeaders;
    public InputStream mInputStream;

    /**
     * Delegates to the short constructor first so that setData's stream check also applies here,
     * then sets the status, reason and headers.
     */
    public LstWebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        this(mimeType, encoding, data);
        setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        setResponseHeaders(responseHeaders);
    }

    public LstWebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        setData(data);
    }

    public static LstWebResourceResponse from(com.uc.webview.export.WebResourceResponse resp) {
        if (resp == null) {
            return null;
        }
        return new LstWebResourceResponse(
                resp.getMimeType(),
                resp.getEncoding(),
                resp.getStatusCode(),
                resp.getReasonPhrase(),
                resp.getResponseHeaders(),
                resp.getData()
        );
    }

    public static LstWebResourceResponse from(WebResourceResponse resp) {
        if (resp == null) {
            return null;
        }
        LstWebResourceResponse response = new LstWebResourceResponse(
                resp.getMimeType(),
                resp.getEncoding(),
                resp.getData()
        );
        // Platform responses expose status, reason and headers only from API 21. On older releases
        // these fields keep 0 and null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            response.setResponseHeaders(resp.getResponseHeaders());
            response.setStatusCodeAndReasonPhrase(resp.getStatusCode(), resp.getReasonPhrase());
        }

        return response;
    }

    public InputStream getData() {
        return mInputStream;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setData(InputStream data) {
        if (data != null) {
            // Rejects StringBufferInputStream and any subclass of it, checked against the runtime
            // class. A null stream is stored as is.
            if (StringBufferInputStream.class.isAssignableFrom(data.getClass())) {
                throw new IllegalArgumentException("StringBufferInputStream is deprecated and must not be passed to a LstWebResourceResponse");
            }
        }
        mInputStream = data;
    }

    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setResponseHeaders(Map<String, String> response) {
        mResponseHeaders = response;
    }

    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }

    /**
     * Passes the status and reason on without any condition, including the defaults of 0 and null
     * when they were never set.
     */
    public com.uc.webview.export.WebResourceResponse toUcWebResourceResponse() {
        com.uc.webview.export.WebResourceResponse resp = new com.uc.webview.export.WebResourceResponse(
                mMimeType,
                mEncoding,
                mInputStream
        );
        resp.setStatusCodeAndReasonPhrase(mStatusCode, mReasonPhrase);
        resp.setResponseHeaders(mResponseHeaders);
        return resp;
    }

    public WebResourceResponse toNativeWebResourceResponse() {
        WebResourceResponse resp = new WebResourceResponse(
                mMimeType,
                mEncoding,
                mInputStream
        );
        // The platform setter throws IllegalArgumentException for values it refuses, for example
        // status 0 from an unset response or a null reason. The exception is only printed, so the
        // response keeps the constructor's defaults, and the headers on the next line are still
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                resp.setStatusCodeAndReasonPhrase(mStatusCode, mReasonPhrase);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            resp.setResponseHeaders(mResponseHeaders);
        }
        return resp;
    }

}
