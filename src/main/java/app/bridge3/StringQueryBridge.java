package app.bridge3;

/**
 * Bridge with a string getter, used by SessionInfo.getStringValue for tag reads.
 */
public class StringQueryBridge extends BridgeBase {
    public String getStringValue(String paramName, boolean triggerException) {
        throw null;
    }
}
