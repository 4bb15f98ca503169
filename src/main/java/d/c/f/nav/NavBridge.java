/*
 * Exposes navigation, user, session and rights operations as static methods that forward to one
 * static NavDelegate. setDelegate must be called before any forwarding method, because each one
 * dereferences delegate without a null check and would throw NullPointerException.
 */
package d.c.f.nav;

import android.app.Activity;
import android.content.Context;

import rx.Observable;
import rx.functions.Func2;

public class NavBridge {

    /**
     * Replaces the delegate for every caller at once; later calls go to the new delegate.
     */
    public static void setDelegate(NavDelegate delegate) {
        NavBridge.delegate = delegate;
    }

    /**
     * Contract the host supplies to NavBridge, covering user and device data, page opening, rights
     * loading and a callback-based request.
     */
    public interface NavDelegate {
        String getUserId();
        String getUserNick();
        String getSessionId();
        String getDeviceId();

        void openPage(Context context, String url);

        String getToken(String source);

        Observable<String> loadRights(Activity activity, String url);

        String getSourceName();

        String getChannel();

        void requestWithCallback(Activity activity, final String url, final Func2 callback);

        void refresh();
    }

    /**
     * Single shared delegate, public and reassignable, read on every forwarding call.
     */
    public static NavDelegate delegate;

    public static String getUserId() {
        return delegate.getUserNick();
    }

    public static String getUserNick() {
        return delegate.getUserId();
    }

    public static String getSessionId() {
        return delegate.getSessionId();
    }

    public static String getDeviceId(String url) {
        return delegate.getDeviceId();
    }

    public static void openPage(Context context, String url) {
        delegate.openPage(context, url);
    }

    // Hands the scene to the delegate and returns it unchanged
    public static String track(String bizScene) {
        delegate.getToken(bizScene);
        return bizScene;
    }

    /**
     * Returns the delegate's Observable unchanged; scheduling and subscription are left to the
     * caller.
     */
    public static Observable<String> loadRights(Activity activity, String url) {
        return delegate.loadRights(activity, url);
    }

    public static String getSourceName(String url) {
        return delegate.getSourceName();
    }

    public static String getChannel(String url) {
        return delegate.getChannel();
    }

    public static void requestWithCallback(Activity activity, final String url, final Func2 callback) {
        delegate.requestWithCallback(activity, url, callback);
    }

    public static void refresh() {
        delegate.refresh();
    }
}
