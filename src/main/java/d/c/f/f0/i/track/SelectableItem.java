/*
 * Adapts a titled choice to the Flag interface, so code that handles flags can show and toggle it.
 */
package d.c.f.f0.i.track;

import app.control.Flag;

public class SelectableItem implements Flag {
    public String title;
    public boolean selected;
    public int index;

    public SelectableItem(String title, boolean selected, int index) {
        this.title = title;
        this.selected = selected;
        this.index = index;
    }

    @Override
    public String getName() {
        // The flag's name is the title, and its enabled state is the same as the selected field.
        return this.title;
    }

    @Override
    public boolean isEnabled() {
        return this.selected;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.selected = enabled;
    }
}
