/*
 * Keeps a container's child views matched to a data list. It adds or removes children until the
 * counts match, then binds item i to child i. Each holder is stored as a view tag on its child
 * view, and up to two detached holders are pooled for reuse; holders that do not fit in the pool
 * are destroyed when they are DestroyableHolder.
 */
package app.profile.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pools;

import com.alibaba.wireless.lst.page.profile.R;

import app.ui.ViewRecycler;
import app.util2.CollectionUtils;
import app.util3.NullableHolder;

import java.util.List;

import rx.functions.Func0;

public class MenuAdapter<T extends ViewRecycler.RecyclableItem<S>, S> {
    public ViewGroup container;
    /**
     * Holds at most two detached holders; release fails once both slots are taken.
     */
    public Pools.SimplePool<T> viewPool = new Pools.SimplePool<T>(2);

    public MenuAdapter(final ViewGroup container) {
        this.container = container;
        NullableHolder.requireNonNull(container);
    }

    /**
     * With 5 items and 3 children, obtain runs twice; with 2 items and 5 children, the first child
     * is recycled three times, so children are always taken off the front. A null creator leaves
     * the container untouched.
     */
    public void update(Func0<T> creator, List<S> datas) {
        if (creator == null)
            return;

        int dataSize = CollectionUtils.sizeOf(datas);
        container.setVisibility(dataSize == 0 ? View.GONE : View.VISIBLE);
        int newCount = dataSize - container.getChildCount();
        if (newCount > 0) {
            for (int i = 0; i < newCount; i++) {
                obtain(creator);
            }
        } else if (newCount < 0) {
            for (int i = 0; i < -newCount; i++) {
                recycle(container.getChildAt(0));
            }
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // The tag was set in obtain; a child without one is skipped and stays unbound.
            T holder = (T) child.getTag(R.id.menuholder);
            if (holder != null)
                holder.bind(datas.get(i), i);
        }
    }

    /**
     * Reuses a pooled holder before creating a new one, then appends its view to the end of the
     * container.
     */
    public final T obtain(Func0<T> creator) {
        T holder = viewPool.acquire();
        if (holder == null)
            holder = creator.call();
        View child = holder.getView();
        child.setTag(R.id.menuholder, holder);
        container.addView(child);
        return holder;
    }

    public final void recycle(View child) {
        container.removeView(child);
        // Pools.SimplePool.release returns false when the pool is full, and only then is the
        // holder destroyed.
        if (!viewPool.release((T) child.getTag(R.id.menuholder))) {
            T holder = (T) child.getTag(R.id.menuholder);
            if (holder instanceof DestroyableHolder) {
                ((DestroyableHolder) holder).destroy();
            }
        }
    }
}
