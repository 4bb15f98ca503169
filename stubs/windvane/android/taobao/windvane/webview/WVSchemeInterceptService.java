// Stand-in for the WindVane web container SDK (android.taobao.windvane.webview): the registered scheme interceptor.
package android.taobao.windvane.webview;

public class WVSchemeInterceptService {
    private static Object intercepter;

    public static void registerWVURLintercepter(Object i) {
        intercepter = i;
    }

    public static Object getWVURLIntercepter() {
        return intercepter;
    }
}
