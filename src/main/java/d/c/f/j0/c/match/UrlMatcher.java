/*
 * URL checks for routing. matchFirstPattern returns the first regex in a list that fully matches a
 * string, and isWhitelistedUrl applies it to a URL's host against RouteRegistry's white domains.
 * parseUrlStatus reports whether a URI, possibly wrapping a scheme-relative URL, uses an http,
 * https or wireless1688 scheme, and returns it as urlTarget with a trailing #wing removed.
 */
package d.c.f.j0.c.match;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.log.LogConfig;
import app.tracking2.PageTracker;
import app.nav.router.RouteRegistry;
import app.util3.UrlFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMatcher {
    public static String matchFirstPattern(String url, String[] patterns) {
        String success = Uri.EMPTY.toString();

        if (url == null) {
            return success;
        }
        for (int i = 0; i < patterns.length; i++) {
            try {
                Pattern pattern = Pattern.compile(patterns[i]);
                Matcher matcher = pattern.matcher(url);
                if (matcher.matches()) {
                    return patterns[i];
                }
            } catch (Exception e) {
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("UrlMatchHelper");
                builder.setControlName("match");
                builder.putProperty("error", Log.getStackTraceString(e));
                builder.send2();
            }

        }
        return success;
    }

    public static boolean isWhitelistedUrl(String url) {
        // In verbose logging mode every URL counts as whitelisted.
        if (LogConfig.verbose) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String[] whiteDomains = RouteRegistry.getWhiteDomains();
        if (whiteDomains == null) {
            return false;
        }
        if (host != null) {
            String token = matchFirstPattern(host, whiteDomains);
            return token.length() > 0;
        }
        return false;
    }

    public static Map<String, Object> parseUrlStatus(Uri uri) {
        Map<String, Object> map = new HashMap<>();
        map.put("urlStatus", false);

        Uri checkedUri = uri;
        if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
            String specific = uri.getEncodedSchemeSpecificPart();
            // When the scheme-specific part starts with "//", it is passed through
            // UrlFormatter.formatUrl, and the result's scheme is checked instead of the outer one.
            if (!TextUtils.isEmpty(specific) && specific.startsWith("//")) {
                checkedUri = Uri.parse(UrlFormatter.formatUrl(specific));
            }

            if (checkedUri != null && checkedUri.getScheme() != null) {
                if (TextUtils.equals(checkedUri.getScheme(), "http")
                        || TextUtils.equals(checkedUri.getScheme(), "https")
                        || TextUtils.equals(checkedUri.getScheme(), "wireless1688")) {
                    // the target is the original uri, only the scheme check uses the formatted one
                    uri = stripWingFragment(uri);
                    map.put("urlStatus", true);
                    map.put("urlTarget", uri);
                }
            }
        }
        return map;
    }

    public static Uri stripWingFragment(Uri uri) {
        String url = uri.toString();
        if (url != null && url.endsWith("#wing")) {
            uri = Uri.parse(url.replace("#wing", ""));
        }
        return uri;
    }

}
