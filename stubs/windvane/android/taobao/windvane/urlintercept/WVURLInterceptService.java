// Stand-in for the WindVane web container SDK (android.taobao.windvane.urlintercept): the registered URL interceptor.
package android.taobao.windvane.urlintercept;

public class WVURLInterceptService {
    private static WVURLIntercepterDefault intercepter;

    public static void registerWVURLIntercepter(WVURLIntercepterDefault i) {
        intercepter = i;
    }

    public static WVURLIntercepterDefault getWVURLIntercepter() {
        return intercepter;
    }
}
