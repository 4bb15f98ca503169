/*
 * Performs HTTP GET requests on top of BaseHttpGetRequest, with a short-circuit for URLs that
 * already carry the invalid web-token marker. execute() parses the target URL's query string. When
 * wx_web_token equals wrongWebToken, it answers with SIGN_ERROR_CODE without reaching the network;
 * otherwise it defers to the superclass. parseQueryString only parses URLs that pass the CDN check
 * or match one of the two host patterns here, and returns an empty map for anything else.
 */
package com.taobao.message.datasdk.ext.wx.net.http;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.CDNUtil;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class HttpRequestGet extends BaseHttpGetRequest {

    public static final String IMAGE_THUMB = "getThumbnail";
    public static final String IMAGE_DOWNLOAD_PRI_FILE = "downloadPriFile";


    /**
     * The scheme is optional, so protocol-relative URLs starting with // also match; three host
     * variants are accepted, and anything may follow the host.
     */
    public static final String TRIBE_DOMAIN = "^((http:)|(https:))?//ftsproxy\\.wangxin\\.((taobao\\.com)|(daily\\.taobao\\.net)|(test\\.taobao\\.net)).*";

    public static final String MOBILE_IM_WEB_DOMAIN =
            "^((http:)|(https:))?//interface\\.((im\\.taobao\\.com)|(im\\.daily\\.taobao\\.net)|(im\\.pre\\.taobao\\.com)).*";

    /**
     * @param url            需要下载的file对应的url
     */
    public HttpRequestGet(String url) {
        this(url, null);
    }

    public HttpRequestGet(String url, Map<String, String> params) {
        super(url, params);
    }

    public HttpRequestGet(String url, Map<String, String> params, IWxCallback callback) {
        super(url, params, callback);
    }

    public HttpRequestGet(String url, String wxid, Map<String, String> params, IWxCallback callback) {
        super(url, wxid, params, callback);
    }

    @Override
    public byte[] execute() {
        Map<String, String> params = parseQueryString(url);
        // wrongWebToken is the value HttpTokenManager.getWxWebToken returns when no unexpired web
        // token exists, so such a URL is never sent.
        if (params != null && params.containsKey("wx_web_token")) {
            String wx_web_token = params.get("wx_web_token");
            if (!TextUtils.isEmpty(wx_web_token) && wx_web_token.equals("wrongWebToken")) {//token过期，验签等待
                if (this.callback != null) {
                    // The error body arrives through onSuccess, not onError, so callers can tell
                    // it apart only by the JSON code 410.
                    this.callback.onSuccess(SIGN_ERROR_CODE);
                }
                try {
                    return SIGN_ERROR_CODE.getBytes(DEFAULT_ENCODE);
                } catch (UnsupportedEncodingException e) {
                    WxLog.e("WxException", "BaseHttpGetRequest" + e.getMessage(), e);
                }
            }
        }
        return super.execute();
    }


    private static final String TAG = "CloudChatSyncUtil";

    public static final Map<String, String> parseQueryString(String url) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(url) && (CDNUtil.isCDNUrl(url) || url.matches(TRIBE_DOMAIN) || url.matches(MOBILE_IM_WEB_DOMAIN))) {
            // Everything after the first '?' is parsed, including any fragment. Pairs are split on
            // '&', tokens without '=' are skipped, and a repeated key keeps its last value.
            int index = url.indexOf('?');
            if (index >= 0) {
                String queryStr = url.substring(index + 1);

                StringTokenizer argTokenizer = new StringTokenizer(queryStr, "&");
                while (argTokenizer.hasMoreTokens()) {
                    String tok = argTokenizer.nextToken();
                    if (tok.contains("=")) {
                        StringTokenizer tok2 = new StringTokenizer(tok, "=");
                        try {
                            if (tok2.hasMoreTokens()) {
                                String key = URLDecoder.decode(tok2.nextToken(), "UTF-8");
                                // A pair such as key= has no second token, so it throws
                                // NoSuchElementException, which is logged and the pair dropped.
                                // For a=b=c only b is kept. URLDecoder also turns '+' into a space
                                // and throws IllegalArgumentException on a bad % escape.
                                String value = URLDecoder.decode(tok2.nextToken(), "UTF-8");
                                map.put(key, value);
                            }
                        } catch (NoSuchElementException e) {
                            WxLog.e(TAG, "url = " + url + "  " + e.getMessage(), e);
                        } catch (UnsupportedEncodingException e) {
                            WxLog.e(TAG, "url = " + url + "  " + e.getMessage(), e);
                        } catch (IllegalArgumentException e) {
                            WxLog.e(TAG, "url = " + url + "  " + e.getMessage(), e);
                        }
                    }
                }
            }
        }
        return map;
    }

}
