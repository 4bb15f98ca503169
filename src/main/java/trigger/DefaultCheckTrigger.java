/*
 * A trigger whose start does nothing, so it never schedules a check.
 */
package trigger;

public class DefaultCheckTrigger implements CheckTrigger {
    @Override
    public void start() {
        // do nothing
    }
}
