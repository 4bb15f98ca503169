package app.adapter.items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row of any holder type, laid out from getLayoutResId(); each row is equal only to
 * itself.
 */
public abstract class BaseListItem extends BaseFlexibleItem<RecyclerView.ViewHolder> {

    public abstract int getLayoutResId();

    @Override
    public int getLayoutRes() {
        return getLayoutResId();
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
