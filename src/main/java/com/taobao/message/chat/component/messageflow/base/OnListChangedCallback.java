package com.taobao.message.chat.component.messageflow.base;

/**
 * Told of each change of the message list on screen: the whole list, a finished load (with the
 * list's size), and ranges inserted, changed, moved or removed.
 */
public interface OnListChangedCallback<T> {

    void onChanged(T sender);

    void onItemLoad(int count);

    void onItemRangeChanged(T sender, int positionStart, int itemCount);

    void onItemRangeInserted(T sender, int positionStart, int itemCount);

    void onItemRangeMoved(T sender, int fromPosition, int toPosition);

    void onItemRangeRemoved(T sender, int positionStart, int itemCount);
}
