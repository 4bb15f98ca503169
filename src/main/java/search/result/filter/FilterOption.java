/*
 * Holds one selectable filter choice: a display label and the request parameters it applies. The
 * selected flag is exposed through the Flag interface, and the optional alias is what the
 * promotion tab shows as its title.
 */
package search.result.filter;

import app.control.Flag;

import java.util.HashMap;

public class FilterOption implements Flag {
    public String label;
    public HashMap<String, String> params;
    public boolean selected;
    public String tagAlias;

    public FilterOption(String label, HashMap<String, String> params) {
        this.label = label;
        this.params = params;
    }

    @Override
    public String getName() {
        return this.label;
    }

    @Override
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.selected = enabled;
    }

    public String getTagAlias() {
        return tagAlias;
    }

    public void setTagAlias(String tagAlias) {
        this.tagAlias = tagAlias;
    }
}
