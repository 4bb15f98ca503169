/*
 * Picks the splash ad to show right now from a remote configuration. loadSplash fetches the
 * configuration string through SplashLoader, hands it to SplashConfigParser, and passes the result
 * to pickAd. pickAd checks the app version and each item's time window, then returns the first
 * item whose image is already in SplashImageCache's disk cache. Version strings are compared by
 * splitting them into up to nine numeric parts with parseVersion and comparing those part by part.
 */
package app.splash.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.wireless.lst.adv.splash.SplashLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * 启动页加载
 */

public class SplashAdLoader {
    public static boolean enabled;
    public SplashAd loadSplash(Context context, String code, String appKey, String secret) {
        SplashLoader sp = new SplashLoader();
        String config = sp.loadSplash(context.getApplicationContext(), code, appKey, secret);
        // An empty or null configuration string ends the call with null; a null parse result is
        // handled by pickAd.
        if (TextUtils.isEmpty(config)) return null;
        SplashConfigParser parser = new SplashConfigParser();
        SplashConfigParser.SplashConfig splashConfig = parser.parseConfig(context, config);
        return pickAd(context, splashConfig);
    }

    public final SplashAd pickAd(Context context, SplashConfigParser.SplashConfig config) {
        if (context == null || config == null || config.items == null || config.items.size() == 0) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // compareVersion returns a positive value when its second argument is higher, so the
            // ad is skipped when the installed versionName is below the configured minimum:
            // installed 1.2.0 against minimum 1.3 compares 3 with 2 at the second part and returns
            // 1, giving null.
            if (!TextUtils.isEmpty(config.minSupportVersion) && compareVersion(info.versionName, config.minSupportVersion) > 0) {
                return null;
            }

            // Times are parsed in the device's default time zone; a string that does not match
            // this pattern throws ParseException, which leaves the loop through the catch below
            // and makes the whole call return null.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (SplashConfigParser.SplashConfig.SplashItem item : config.items) {

                if (TextUtils.isEmpty(item.startTime) || TextUtils.isEmpty(item.endTime)) continue;

                Date startTime = formatter.parse(item.startTime);
                Date endTime = formatter.parse(item.endTime);

                long currentTime = System.currentTimeMillis();
                // Both bounds are exclusive, and an item with interval 0 (the parser's value when
                // the key is missing) never qualifies; items are tried in list order and the first
                // one with a cached image wins.
                if (startTime != null && endTime != null && startTime.getTime() < currentTime
                        && endTime.getTime() > currentTime
                        && item.interval > 0) {

                    // Reads only the local cache, so an item whose image has not been preloaded is
                    // passed over rather than waited for.
                    final BitmapDrawable drawable = SplashImageCache.loadDrawable(context, item.imageUrl);
                    if (drawable != null) {
                        SplashAd ad = new SplashAd();
                        ad.link = item.link;
                        ad.interval = item.interval;
                        ad.drawable = drawable;
                        ad.trackingCode = item.trackingCode;
                        return ad;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long[] parseVersion(String version) {
        // Nine slots, all zero, so missing parts count as 0 and "1.2" equals "1.2.0".
        final long[] result = new long[] {0,0,0,0,0,0,0,0,0};
        if (TextUtils.isEmpty(version)) {
            return result;
        }
        StringTokenizer st = new StringTokenizer(version, "._");
        int count = 0;
        while (st.hasMoreElements()) {
            String n = st.nextToken();
            try {
                // A part that is not a number stays 0 but still takes its slot: "2.a.5" gives 2,
                // 0, 5.
                result[count] = Long.parseLong(n);
            } catch (Exception ignored) {
            }
            count++;
        }
        return result;
    }

    // return < 0 : new < old
    // return > 0 : new > old
    // return = 0 : new  = old
    public static int compareVersion(String old, String newVer) {
        // Everything from the first hyphen on is dropped first, so "3.1.0-beta" compares equal to
        // "3.1.0".
        final long[] oldArray = parseVersion(baseVersion(old));
        final long[] newArray = parseVersion(baseVersion(newVer));
        for (int i = 0; i < oldArray.length; i++) {
            if (newArray[i] > oldArray[i]) {
                return 1;
            } else if (newArray[i] < oldArray[i]) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * A null version is returned unchanged, and parseVersion treats it as all zeros.
     */
    public static String baseVersion(String ver) {
        if (ver != null && ver.contains("-")) {
            String[] v = ver.split("-");
            if (v.length > 0) {
                return v[0];
            }
        }
        return ver;
    }

    public static class SplashAd {
        public Drawable drawable;
        public String link;
        public String trackingCode;
        public int interval;
    }
}
