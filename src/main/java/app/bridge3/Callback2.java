package app.bridge3;

/**
 * Told of a changed value of the ATM host app, registered by tag through SessionInfo.
 */
public interface Callback2 {
    void INotify(String key, Object value);
}
