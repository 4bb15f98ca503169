/*
 * Holds one shared joined flag, set when a channel join succeeds and read to drop later incoming
 * calls.
 */
package lst.rtc.call;

/**
 * rtc session
 */
public class RtcSession {
    public boolean joined = false;
    private static RtcSession instance;

    public static RtcSession getInstance() {
        if (instance == null)
            instance = new RtcSession();
        return instance;
    }
}
