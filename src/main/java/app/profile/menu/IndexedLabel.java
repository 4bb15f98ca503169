/*
 * Pairs a text label with an integer index; the constructor takes the label first.
 */
package app.profile.menu;

public class IndexedLabel {

    public int index;
    public String label;

    public IndexedLabel(String label, int index) {
        this.label = label;
        this.index = index;
    }
}
