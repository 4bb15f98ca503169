package com.taobao.message.kit.dataprovider;

import androidx.databinding.ObservableList;

import java.util.HashSet;

/**
 * Listens to a data provider's observable list and reports each change with the items it touched
 * (the items are gone from the list when they were removed, so a removal reports none).
 *
 * @param <T> the items of the list
 * @param <V> what the listener makes of them
 */
public abstract class ObserverListBinder<T, V> extends ObservableList.OnListChangedCallback<ObservableList<T>> {

    public abstract void notify(OnListChangedType type, HashSet<T> changeSet);

    private HashSet<T> items(ObservableList<T> sender, int positionStart, int itemCount) {
        HashSet<T> set = new HashSet<>();
        for (int i = positionStart; i < positionStart + itemCount && i < sender.size(); i++) {
            set.add(sender.get(i));
        }
        return set;
    }

    @Override
    public void onChanged(ObservableList<T> sender) {
        notify(OnListChangedType.onChanged, new HashSet<>(sender));
    }

    @Override
    public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
        notify(OnListChangedType.onItemRangeChanged, items(sender, positionStart, itemCount));
    }

    @Override
    public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
        notify(OnListChangedType.onItemRangeInserted, items(sender, positionStart, itemCount));
    }

    @Override
    public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
        notify(OnListChangedType.onItemRangeMoved, items(sender, toPosition, itemCount));
    }

    @Override
    public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
        notify(OnListChangedType.onItemRangeRemoved, new HashSet<T>());
    }
}
