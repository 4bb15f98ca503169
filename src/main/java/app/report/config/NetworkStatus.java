/*
 * Gives one shared instance through the nested Holder, reading network state from ReportExtras and
 * keeping the application context taken from AppState at construction.
 */
package app.report.config;

import android.content.Context;

public final class NetworkStatus {
    public Context context;
    public ReportExtras extras;

    public static final class Holder {
        /**
         * Created when Holder is first used, which the JVM does once.
         */
        public static final NetworkStatus instance = new NetworkStatus();

        public static NetworkStatus getInstance() {
            return Holder.instance;
        }
    }

    public final String getNetworkStatus() {
        // Returns "disconnected" when no "net" entry has been stored.
        return this.extras.getValue("net", "disconnected")
                .toString();
    }

    public NetworkStatus() {
        this.context =
                app.sdk.base.core.internal.global.AppState.get().context;
    }
}
