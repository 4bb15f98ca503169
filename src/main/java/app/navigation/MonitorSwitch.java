package app.navigation;

/**
 * Turns on the full monitor setup in init. It is off by default and must be set before init
 * runs.
 */
public class MonitorSwitch {

    public static MonitorSwitch instance;
    public boolean enabled = false;

    public static MonitorSwitch getInstance() {
        if (instance == null) {
            instance = new MonitorSwitch();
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
