package app.bridge3;

/**
 * Told when the session with the ATM host app starts; SessionInfo keeps instances in a list.
 */
public interface Listener {
    void onSessionStart();
}
