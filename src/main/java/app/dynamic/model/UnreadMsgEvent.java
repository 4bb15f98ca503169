/*
 * Carries one int count, set by the constructor; no range is enforced.
 */
package app.dynamic.model;

public class UnreadMsgEvent {
    public int count;

    public UnreadMsgEvent(int count) {
        this.count = count;
    }
}
