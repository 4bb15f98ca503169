/*
 * Normalizes a URL string. Trimmed values starting with "http" are returned as they are,
 * scheme-relative ones starting with "//" get a scheme, and anything else is logged and replaced
 * by "".
 */
package app.util3;

import android.util.Log;

import anet.channel.SessionCenter;
import anet.channel.strategy.StrategyCenter;

import app.log.Logger2;

public class UrlFormatter {

    public static String formatUrl(String url){
        url = url.trim();
        if (!url.startsWith("http")) {
            if (!url.startsWith("//")) {
                Logger2.trace("HttpsUtil", "invalid url format: " + url);
                url = "";
            } else {
                SessionCenter.getInstance().init(AppContext.getApplication(), AppContext.getAppKey());
                String url2 = null;
                try {
                    url2 = StrategyCenter.getInstance().getFormalizeUrl(url);
                } catch (Exception e) {
                    Logger2.trace("HttpsUtil", Log.getStackTraceString(e));
                }
                if (url2 == null) {
                    url = "http:" + url;
                } else {
                    url = url2;
                }
            }
        }
        return url;
    }


}
