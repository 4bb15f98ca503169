/*
 * Handles links from the wximg and wxtao image scheme. It recognises them by those substrings,
 * takes the real target from the url query parameter, and reports a scan click hit with that
 * target and the tao and templateId parameters.
 */
package app.scan;

import android.net.Uri;
import android.text.TextUtils;

import app.tracking2.PageTracker;

/**
 * Utilities around wximg/wxtao image links.
 */
public class WxImageLinks {
    /**
     * Sends the hit only for links containing wximg or wxtao; null and any other link do nothing.
     */
    public static void openImageLink(String imageUrl) {
        if (imageUrl != null && (imageUrl.contains("wximg") || imageUrl.contains("wxtao"))) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_Scan");
            hitBuilder.setControlName("imgpassword");
            hitBuilder.setSpm("a26eq.8454458.imgpassword.1");
            hitBuilder.putProperty("url", unwrapTargetUrl(imageUrl));
            hitBuilder.putProperty("password", Uri.parse(imageUrl).getQueryParameter("tao"));
            hitBuilder.putProperty("bizId", Uri.parse(imageUrl).getQueryParameter("templateId"));
            hitBuilder.send2();
        }
    }

    /**
     * If the link contains wximg or wxtao, unwrap it to its "url" query parameter.
     */
    public static String unwrapTargetUrl(String url) {
        // Example: a link containing wximg whose query has url=abc returns abc; if url is missing
        // or empty, the original link is returned unchanged.
        if (url != null && (url.contains("wximg") || url.contains("wxtao"))) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String realUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(realUrl)) {
                    return realUrl;
                }
            }
        }
        return url;
    }
}
