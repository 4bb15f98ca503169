/*
 * Contract with four level-named logging methods, each taking only a tag string.
 */
package app.bridge2;

public interface TaggedLogger {
    public void logVerbose(String tag);
    public void logDebug(String tag);
    public void logInfo(String tag);
    public void logWarn(String tag);
}
