package app.nav.router.target;

/**
 * The profile tab's page (/page/mine.html) opens the "me" tab.
 */
public class ProfileNavTarget extends TabNavTarget {
    public ProfileNavTarget() {
        super("me", "/page/mine.html");
    }
}
