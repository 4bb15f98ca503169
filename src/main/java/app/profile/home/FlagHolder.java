/*
 * Wraps one boolean flag, set by the constructor and public afterwards.
 */
package app.profile.home;

public class FlagHolder {
    public boolean enabled = false;
    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
