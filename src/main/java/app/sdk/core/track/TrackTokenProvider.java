package app.sdk.core.track;

/**
 * Stored in DeviceInfo as the id provider during TrackManager.configure.
 */
public interface TrackTokenProvider {
    String getToken();
}
