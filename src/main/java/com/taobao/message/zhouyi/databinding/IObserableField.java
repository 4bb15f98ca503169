package com.taobao.message.zhouyi.databinding;

/**
 * A bound value: read, set (from the model, or with the tag of the side that set it) and told to
 * notify its observers.
 */
public interface IObserableField<T> {
    T get();

    void set(T value);

    void set(Object value, String sourceTag);

    void notifyDataChange();
}
