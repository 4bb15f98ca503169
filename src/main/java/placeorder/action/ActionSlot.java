/*
 * Mutable holder for one Runnable, created empty and assigned later.
 */
package placeorder.action;

public class ActionSlot {

    public ActionSlot() {
    }

    public Runnable action;
}
