/*
 * Finds the NavUri rule for a URL in a map keyed by pattern. It first looks up the URL without its
 * query, then the full URL, then tries a full regex match against each key in the map's iteration
 * order and takes the first hit.
 */
package d.c.f.j0.c.match;

import com.alibaba.wireless.nav.forward.model.NavUri;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavUriMatcher {

    public static String stripQuery(String url) {
        // The part before the first '?' is kept, so "a?b=1" gives "a", and a URL without '?' comes
        // back whole.
        String[] urls = url.split("\\?");
        if (urls != null) {
            return urls[0];
        }
        return null;
    }

    public static NavUri findNavUri(String url, Map<String, NavUri> navUris) {
        if (navUris == null) {
            return null;
        }

        NavUri navUri = navUris.get(stripQuery(url));
        if (navUri == null) {
            navUri = navUris.get(url);
        }
        if (navUri == null) {
            for (String key : navUris.keySet()) {
                Pattern pattern = Pattern.compile(key);
                Matcher matcher = pattern.matcher(url);
                if (matcher.matches()) {
                    navUri = navUris.get(key);
                    break;
                }
            }
        }

        return navUri;
    }
}
