/*
 * Holds a Runnable set at construction that callers may later replace.
 */
package placeorder.action;

public class PendingAction {

    public PendingAction(Runnable action) {
        this.action = action;
    }

    public Runnable action;

}
