/*
 * Receives the built menu items, then a completion signal after each load.
 */
package app.profile.home;

import java.util.List;
import lib.adapter.flexible.items.AbstractFlexibleItem;

public interface MenuView {
    void update(List<AbstractFlexibleItem> items);
    void complete();
}
