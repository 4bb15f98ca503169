package lib.common.framework.biz.env;

/**
 * Stand-in for the start-up step of the maker's common framework library (lib.common.framework,
 * not served). The framework's environment module is not in this build, so there is nothing to set
 * up; the step records that it ran, once.
 */
public class StartupInitializer {

    public static volatile boolean initialized;

    public static synchronized void init() {
        initialized = true;
    }
}
