// Stand-in for the WindVane web container SDK (android.taobao.windvane.webview): whether hardware rendering is turned off in layers (never, here).
package android.taobao.windvane.webview;

public class WVRenderPolicy {
    public static boolean shouldDisableHardwareRenderInLayer() {
        return false;
    }
}
