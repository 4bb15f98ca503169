/*
 * Wraps a Runnable given at construction; the field stays reassignable.
 */
package placeorder.action;

public class DelayedAction {

    public DelayedAction(Runnable action) {
        this.action = action;
    }

    public Runnable action;
}
