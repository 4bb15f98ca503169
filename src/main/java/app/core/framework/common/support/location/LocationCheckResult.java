package app.core.framework.common.support.location;

/**
 * The outcome of a LocationChecker check: how far the current position is from the target and the
 * level that distance falls in. message is the text shown to the user for that level.
 */
public class LocationCheckResult {

    public static final int LEVEL_OK = 0;
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_LIMITED = 2;
    public static final int LEVEL_BLOCKED = 3;

    public final int level;

    public final double distance;

    public final String message;

    public LocationCheckResult(int level, double distance, String message) {
        this.level = level;
        this.distance = distance;
        this.message = message;
    }

    public boolean isWarning() {
        return level == LEVEL_WARNING;
    }

    public boolean isLimited() {
        return level == LEVEL_LIMITED;
    }

    public boolean isBlocked() {
        return level == LEVEL_BLOCKED;
    }
}
