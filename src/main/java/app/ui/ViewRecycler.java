/*
 * Keeps a container's child views in step with a data list. It adds or removes children until
 * their count equals the data size, then binds each child's item to the data at the same position.
 * Removed items go to a pool that holds up to three, and the pool is tried before the factory is
 * called. A map from each view to its item lets binding find the item behind a child.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pools;

import app.util2.CollectionUtils;
import app.util3.NullableHolder;

import java.util.HashMap;
import java.util.List;

import rx.functions.Func0;

public class ViewRecycler<T extends ViewRecycler.RecyclableItem<R>, R> {

    public Pools.SimplePool<T> pool;
    public ViewGroup container;
    public HashMap<View, T> activeViews;

    public ViewRecycler(ViewGroup container) {
        this.pool = new Pools.SimplePool(3);
        this.activeViews = new HashMap();
        this.container = container;
        NullableHolder.checkNotNull(container);
    }

    public void updateItems(Func0<T> func0, List<R> data) {
        // With no factory, nothing is changed, not even the container's visibility.
        if (func0 == null) {
            return;
        }
        int dataCount = CollectionUtils.sizeOf(data);
        container.setVisibility(dataCount == 0 ? View.GONE : View.VISIBLE);
        // With 5 data items and 2 children, diff is 3 and three items are obtained. With 1 item
        // and 4 children, diff is -3 and the first child is removed three times.
        int diff = dataCount - container.getChildCount();
        if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                obtainItem(func0);
            }
        } else if (diff < 0) {
            for (int i = 0; i < (-diff); i++) {
                // Index 0 is used each time because removing a child shifts the later ones down.
                recycleView(container.getChildAt(0));
            }
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            T item = activeViews.get(container.getChildAt(i));
            // Children not added through obtainItem have no map entry and are skipped.
            if (item != null) {
                item.bind(data.get(i), i);
            }
        }
    }

    public final T obtainItem(Func0<T> func0) {
        T acquire = pool.acquire();
        if (acquire == null) {
            acquire = func0.call();
        }
        View itemView = acquire.getView();
        activeViews.put(itemView, acquire);
        container.addView(itemView);
        return acquire;
    }

    public final void recycleView(View itemView) {
        container.removeView(itemView);
        // The view's map entry is kept, so when a pooled item is reused, its view maps to the same
        // item again.
        pool.release(activeViews.get(itemView));
    }

    public interface RecyclableItem<T> extends ItemBinder<T> {
        View getView();
    }

}
