/*
 * Declares a callback that binds one data item. ViewRecycler passes the item's position as the
 * int.
 */
package app.ui;

public interface ItemBinder<T> {
    void bind(T t, int i);
}
