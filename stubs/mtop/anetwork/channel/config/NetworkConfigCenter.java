// Stand-in for anetwork.channel.config.NetworkConfigCenter (Alibaba ANet network library): global
// network switches, kept in memory.
package anetwork.channel.config;

public class NetworkConfigCenter {
    private static volatile boolean sslEnabled = true;
    private static volatile boolean bindServiceOptimize;

    public static void setSSLEnabled(boolean enabled) {
        sslEnabled = enabled;
    }

    public static boolean isSSLEnabled() {
        return sslEnabled;
    }

    public static void setBindServiceOptimize(boolean on) {
        bindServiceOptimize = on;
    }

    public static boolean isBindServiceOptimize() {
        return bindServiceOptimize;
    }
}
