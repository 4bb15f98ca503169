/*
 * Wraps one string; unlike StringHolder, its text field can be reassigned after construction.
 */
package cargo.dx.model;

public class TextHolder {
    public String text;
    public TextHolder(String text) {
        this.text = text;
    }
}
