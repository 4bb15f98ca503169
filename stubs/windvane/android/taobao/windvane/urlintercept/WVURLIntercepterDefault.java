// Stand-in for the WindVane web container SDK (android.taobao.windvane.urlintercept): the default URL interceptor; it takes no URL.
package android.taobao.windvane.urlintercept;

public class WVURLIntercepterDefault {
    public boolean isNeedupdateURLRule(boolean force) {
        return false;
    }
}
