package app.navigation;

/**
 * Chooses whether ZCache and Slide are used in init. It is on by default and must be set before
 * init runs.
 */
public class ZCacheSwitch {

    public static ZCacheSwitch instance;
    public boolean enabled = true;

    public static ZCacheSwitch getInstance() {
        if (instance == null) {
            instance = new ZCacheSwitch();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
