/*
 * Holds one process-wide flag that stays off until enable is called; volatile makes each write
 * visible to other threads.
 */
package app.profile.home;

public class FeatureSwitch {
    private volatile static boolean enabled;

    public static boolean isEnabled() {
        return FeatureSwitch.enabled;
    }

    public static void enable() {
        FeatureSwitch.enabled = true;
    }

    public static void disable() {
        FeatureSwitch.enabled = false;
    }
}
