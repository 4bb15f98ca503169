package com.taobao.message.container.common.component.componentizedlist;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.container.common.component.IComponentized;

/**
 * A component that shows one kind of item of a componentized list: it tells the view type of an
 * item (taking a new type from the helper the first time), makes the view holders of its types and
 * binds items to them.
 */
public interface IComponentizedListItem<VO, PROPS> extends IComponentized<PROPS> {

    int getItemViewType(VO item, @NonNull ItemViewTypeHelper helper);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, VO item, int position);

    /**
     * Hands out the view types of a list, so items of different components never share one.
     */
    interface ItemViewTypeHelper {
        int allocateItemType();

        int getItemType();
    }
}
