// Stand-in for the WindVane web container SDK (android.taobao.windvane.extra.core): the UC core's state: there is no UC core here, so it is unsupported and has no V8 library.
package android.taobao.windvane.extra.core;

public class WVCore {
    private static final WVCore INSTANCE = new WVCore();

    public static WVCore getInstance() {
        return INSTANCE;
    }

    public boolean isUCSupport() {
        return false;
    }

    public String getV8SoPath() {
        return null;
    }
}
