/*
 * Contract returning one long start time; the unit and epoch are left to implementations.
 */
package app.bridge2;

public interface StartTimeProvider {
    public long getStartTime();
}
