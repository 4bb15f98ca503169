package com.alibaba.wireless.lst.page;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import lib.adapter.flexible.items.AbstractFlexibleItem;

/**
 * The cart pages' list adapter: the served FlexibleAdapter over the page's own list, whose rows make
 * their own view holders.
 */
public class LstFlexibleAdapter<T extends IFlexible> extends FlexibleAdapter<T> {

    /** The item that gave each view type, so its holder can be made as the item makes it. */
    private final Map<Integer, T> typeItems = new HashMap<>();

    public LstFlexibleAdapter(@Nullable List<T> items, @Nullable Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
        keepList(items);
    }

    public LstFlexibleAdapter(@Nullable List<T> items) {
        super(items);
        keepList(items);
    }

    /**
     * The pages refill the list they hand over and then call notifyDataSetChanged, as with the
     * FlexibleAdapter they were built against, which kept that list; the served one copies it.
     */
    private void keepList(@Nullable List<T> items) {
        if (items == null) {
            return;
        }
        try {
            Field field = FlexibleAdapter.class.getDeclaredField("mItems");
            field.setAccessible(true);
            field.set(this, items);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        typeItems.put(viewType, getItem(position));
        return viewType;
    }

    /**
     * The pages' rows (AbstractFlexibleItem) make their own holder and inflate their own layout, some with
     * none (a divider) or a view type that is no layout; the served adapter would inflate the type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        T item = typeItems.get(viewType);
        if (item instanceof AbstractFlexibleItem) {
            return ((AbstractFlexibleItem<?>) item).createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }
}
