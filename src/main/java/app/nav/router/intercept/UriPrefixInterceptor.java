package app.nav.router.intercept;

import app.router.interceptor.Interceptor2;
import app.util3.UrlFormatter;

/**
 * Router's URI stage: a url without its scheme ("//host/path") gets the one the network strategy
 * gives, so the rules see a full url; any other url passes unchanged.
 */
public class UriPrefixInterceptor implements Interceptor2<String, String> {
    @Override
    public String call(String uri) {
        if (uri != null && uri.trim().startsWith("//")) {
            return UrlFormatter.formatUrl(uri);
        }
        return uri;
    }
}
