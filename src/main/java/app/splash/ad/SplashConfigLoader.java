/*
 * Adapts the splash ad loader to the start-flow step. A subclass supplies the code, app key and
 * secret; loadAdInfo loads an ad with them and copies it into an AdInfo. It returns null when the
 * key or secret is missing or when no ad qualifies.
 */
package app.splash.ad;

import android.content.Context;
import android.text.TextUtils;

import startflow.chain.splash.SplashAdStep;

public abstract class SplashConfigLoader extends SplashAdStep {

    public static class ConfigEntry {
        public String code;
        public String appKey;
        public String secret;
    }

    public abstract ConfigEntry getConfigEntry();

    public final String defaultCode = "000000";

    @Override
    public AdInfo loadAdInfo(Context context) {
        ConfigEntry entry = getConfigEntry();
        if (entry != null && !TextUtils.isEmpty(entry.appKey) && !TextUtils.isEmpty(entry.secret)) {
            if (TextUtils.isEmpty(entry.code)) {
                // The default code is written back into the entry object that the subclass
                // returned.
                entry.code = defaultCode;
            }
            SplashAdLoader.SplashAd ad = new SplashAdLoader().loadSplash(context, entry.code, entry.appKey, entry.secret);
            if (ad != null) {
                AdInfo info = new AdInfo();
                info.background = ad.drawable;
                info.duration = ad.interval;
                info.linkUrl = ad.link;
                // The tracking code travels in the title field.
                info.title = ad.trackingCode;
                return info;
            }
        }
        return null;
    }
}
