/*
 * Decides whether a URL points at one of a fixed set of CDN hosts, using parseHost to extract the
 * host.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.message.kit.util.PatternsUtil;

import java.util.regex.Matcher;

public class CDNUtil {

    public static boolean isCDNUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only strings that start with "http" and are at most 1024 characters long can return
        // true.
        if (url.startsWith("http")) {
            if (url.length() > 1024) {
                return false;
            }
            Matcher matcher = PatternsUtil.getWebUrlPattern().matcher(url);
            // If the web URL pattern matches only part of the string, the URL is rejected, for
            // example when text follows a space. Finding no match at all does not reject it.
            if (matcher.find()) {
                if(matcher.start() != 0 ||matcher.end() != url.length()) {
                    return false;
                }
            }
            String https = "https://pages.shop-one.example/landing";
            // A URL that contains this page prefix together with "tmwxmycontent" is excluded even
            // if its host is listed.
            if (url.contains(https)) {
                if(url.contains("tmwxmycontent")){
                    return false;
                }
            }


            String host = parseHost(url);
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            String[] cdnList = new String[]{"d.cdn-one.example", "i.cdn-one.example", "cdn-two.example", "cdn-three.example", "cdn-four.example","c.cdn-one.example","m.cdn-four.example"};
            int cdnListLen = cdnList.length;
            for (int i = 0; i < cdnListLen; i++) {
                // The host must equal a listed domain or end with a dot plus that domain:
                // "a.cdn-two.example" passes, "xcdn-two.example" does not.
                if (host.equals(cdnList[i]) || host.endsWith("." + cdnList[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * parse image url host
     *
     * @param url image url
     * @return host
     */
    public static String parseHost(String url) {
        // Returns "" instead of null for empty input, a URL without a host, or any parse error.
        try {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return "";
            }
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return "";
            }
            return host;
        } catch (Throwable e) {
            return "";
        }
    }
}
