package app.bridge3;

/**
 * Marker type with no methods; SessionInfo only keeps instances in a list.
 */
public interface Listener {
}
