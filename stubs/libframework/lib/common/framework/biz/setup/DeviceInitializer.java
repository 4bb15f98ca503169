package lib.common.framework.biz.setup;

/**
 * Stand-in for the device-info set-up step of the maker's common framework library (lib.common.framework,
 * not served). The framework's device-info module is not in this build, so there is nothing to set up; the
 * step records that it ran, once.
 */
public class DeviceInitializer {

    public static volatile boolean initialized;

    public static synchronized void init() {
        initialized = true;
    }
}
