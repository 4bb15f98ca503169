/*
 * Receives the new list of component container entries together with a skipOs value.
 */
package d.c.f.e0.w.d.callback;

import app.ui.component.ComponentContainer;

import java.util.List;

public interface ItemsListener {

    void onItemsChanged(List<ComponentContainer.ComponentEntry> entries, int skipOs);

}
