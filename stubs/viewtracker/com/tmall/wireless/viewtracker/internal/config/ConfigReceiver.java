// Stand-in for Tmall's view tracker SDK (com.tmall.wireless.viewtracker.internal.config): receives the
// click and exposure tracking config texts and keeps the last of each in memory for the tracker to read.
package com.tmall.wireless.viewtracker.internal.config;

public class ConfigReceiver {
    private static volatile String clickConfig;
    private static volatile String exposureConfig;

    public void wrapConfig(String config) {
        clickConfig = config;
    }

    public void wrapExposureConfig(String config) {
        exposureConfig = config;
    }

    public static String getClickConfig() {
        return clickConfig;
    }

    public static String getExposureConfig() {
        return exposureConfig;
    }
}
