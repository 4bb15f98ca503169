/*
 * Carries a name, a title and a visibility flag; the constructor sets all three, overriding the
 * default of true.
 */
package app.dynamic.model;

public class AddressCodeChangedEvent2 {
    public String name;
    public boolean visible = true;
    public String title;
    public AddressCodeChangedEvent2(String name, String title, boolean visible) {
        this.visible = visible;
        this.title = title;
        this.name = name;
    }
}
