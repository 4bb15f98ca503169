// Stand-in for anet.channel.GlobalAppRuntimeInfo (Alibaba ANet network library): app-wide runtime
// state the network layer keeps, such as whether the app is in the background.
package anet.channel;

public class GlobalAppRuntimeInfo {
    private static volatile boolean appBackground;

    public static boolean isAppBackground() {
        return appBackground;
    }

    public static void setBackground(boolean background) {
        appBackground = background;
    }
}
