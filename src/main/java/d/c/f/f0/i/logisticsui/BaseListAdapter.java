/*
 * Base class for list adapters that hold a replaceable list and a shared LayoutInflater;
 * subclasses supply only getView. A null list counts as empty.
 */
package d.c.f.f0.i.logisticsui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> items = null;

    public LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // Refreshes attached list views as soon as a new list is set.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        // Returns null for a null list or an index at or past the end instead of throwing.
        if (items == null) {
            return null;
        }

        if (items.size() <= i) {
            return null;
        }

        return items.get(i);
    }

    @Override
    public boolean isEmpty() {
        return items == null ? true : items.isEmpty();
    }

    /**
     * Row ids are just positions, and hasStableIds reports them as stable.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
