package app.bridge3;

/**
 * Bridge with a string getter; getDeviceSn reads "deviceSn" through it.
 */
public class StringLookupBridge extends BridgeBase {
    public String getStringValue(String paramName, boolean triggerException) {
        throw null;
    }
}
