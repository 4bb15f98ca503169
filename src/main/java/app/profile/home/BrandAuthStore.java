package app.profile.home;

/**
 * Process-wide mark shared by the profile page's brand-auth dialog and member-upgrade popup: while
 * one of them is shown the other stays hidden. Whoever dismisses or releases its popup resets it.
 */
public class BrandAuthStore {

    public static volatile boolean shown;

    public static boolean isShown() {
        return shown;
    }

    public static void markShown() {
        shown = true;
    }

    public static void reset() {
        shown = false;
    }
}
