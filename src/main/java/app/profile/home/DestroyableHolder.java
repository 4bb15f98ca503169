/*
 * Recyclable menu item with a destroy hook, which MenuAdapter calls when its pool is full.
 */
package app.profile.home;

import app.ui.ViewRecycler;

public interface DestroyableHolder<T> extends ViewRecycler.RecyclableItem<T> {
    void destroy();
}
