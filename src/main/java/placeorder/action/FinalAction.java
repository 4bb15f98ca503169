/*
 * Wraps a Runnable fixed at construction; the field cannot be reassigned.
 */
package placeorder.action;

public class FinalAction {

    public FinalAction(Runnable action) {
        this.action = action;
    }

    public final Runnable action;
}
