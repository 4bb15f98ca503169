// Stand-in for the WindVane web container SDK (android.taobao.windvane.extra): the default scheme interceptor; it leaves URLs as they are.
package android.taobao.windvane.extra;

public class WVSchemeProcessor {
    public String dealUrlScheme(String url) {
        return url;
    }
}
