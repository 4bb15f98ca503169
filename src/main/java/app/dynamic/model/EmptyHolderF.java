/*
 * Has no fields or behavior; instances differ only by type and identity.
 */
package app.dynamic.model;

public class EmptyHolderF {

    public EmptyHolderF() {
    }
}
