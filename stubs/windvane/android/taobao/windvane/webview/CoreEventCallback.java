// Stand-in for the WindVane web container SDK (android.taobao.windvane.webview): told of UC core events. There is no UC core here (its stand-in is the platform web view), so
// none are sent.
package android.taobao.windvane.webview;

public abstract class CoreEventCallback {
    public void onUCCorePrepared() {
    }

    public void onCoreSwitch() {
    }
}
