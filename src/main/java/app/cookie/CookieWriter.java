package app.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.lst.business.cookie.Cookie;

/**
 * Writes a cookie into the web views' cookie store, for the cookie's domain.
 */
public class CookieWriter {

    public static void setCookie(Cookie cookie) {
        if (cookie == null || TextUtils.isEmpty(cookie.domain)) {
            return;
        }
        String host = cookie.domain.startsWith(".") ? cookie.domain.substring(1) : cookie.domain;
        CookieManager.getInstance().setCookie("https://" + host, cookie.toString());
    }
}
