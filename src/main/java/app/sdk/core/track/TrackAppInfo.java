/*
 * Supplies the biz type and ttid that TrackManager.configure copies into DeviceInfo.
 */
package app.sdk.core.track;

public interface TrackAppInfo {
    String getBizType();

    String getTtid();
}
