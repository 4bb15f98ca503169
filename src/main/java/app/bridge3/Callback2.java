package app.bridge3;

/**
 * Marker type with no methods, passed by tag through SessionInfo to register and unregister.
 */
public interface Callback2 {
}
