package com.taobao.message.kit.dataprovider;

import androidx.databinding.ObservableList;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of items kept in order (by the comparator, oldest first) with one item per key, shown to
 * listeners as an observable list. Hooks may change the data that comes in and see the list after
 * each change. Loads and events run on the provider's scheduler.
 */
public class ListDataProvider<T> {

    /**
     * Gives the key of an item; an item with the key of a stored one replaces it.
     */
    public interface KeyFunction<T> {
        Object getKey(T item);
    }

    public final KeyFunction<T> mKeyFunction;
    public Comparator<T> mComparator;
    public String mIdentifier;
    public Scheduler mScheduler;
    public EventListener mOutEventListener;
    public int mReplaceFlag;
    public int mAppendNewMode;
    public final List<IDataProviderHook<T>> mHooks = new CopyOnWriteArrayList<>();
    public final DataManager mDataManager = new DataManager();

    public ListDataProvider(KeyFunction<T> keyFunction, Comparator<T> comparator, String identifier, Scheduler scheduler) {
        this.mKeyFunction = keyFunction;
        this.mComparator = comparator;
        this.mIdentifier = identifier;
        this.mScheduler = scheduler;
    }

    /**
     * The stored items and their index by key.
     */
    public class DataManager {
        final DataList<T> list = new DataList<>();
        final Map<Object, T> id2Item = new HashMap<>();

        public synchronized int getDataCount() {
            return list.size();
        }

        public synchronized T getDataById(Object key) {
            return id2Item.get(key);
        }

        public synchronized void clearData() {
            int size = list.size();
            list.clear();
            id2Item.clear();
            if (size > 0) {
                list.notifyRemoved(0, size);
            }
        }

        /**
         * Stores new items at their place and replaces stored ones in place.
         */
        public synchronized void updateData(List<T> items, FetchType type) {
            for (T item : items) {
                if (item == null) {
                    continue;
                }
                Object key = mKeyFunction.getKey(item);
                T old = id2Item.get(key);
                if (old != null) {
                    int index = list.indexOf(old);
                    id2Item.put(key, item);
                    if (index >= 0) {
                        list.set(index, item);
                        list.notifyChanged(index, 1);
                        continue;
                    }
                }
                id2Item.put(key, item);
                int index = insertIndex(item, type);
                list.add(index, item);
                list.notifyInserted(index, 1);
            }
        }

        /**
         * Like updateData, but a stored item is taken out and put back at the place its new
         * values give it (its order key changed).
         */
        public synchronized void updateDataStrict(List<T> items, FetchType type) {
            List<T> stored = new ArrayList<>();
            for (T item : items) {
                T old = item == null ? null : id2Item.get(mKeyFunction.getKey(item));
                if (old != null) {
                    stored.add(old);
                }
            }
            removeData(stored);
            updateData(items, type);
        }

        public synchronized void removeData(List<T> items) {
            for (T item : items) {
                if (item == null) {
                    continue;
                }
                T old = id2Item.remove(mKeyFunction.getKey(item));
                int index = list.indexOf(old != null ? old : item);
                if (index >= 0) {
                    list.remove(index);
                    list.notifyRemoved(index, 1);
                }
            }
        }

        public synchronized void addByIndex(T item, int index) {
            T old = id2Item.put(mKeyFunction.getKey(item), item);
            int oldIndex = old == null ? -1 : list.indexOf(old);
            if (oldIndex >= 0) {
                list.remove(oldIndex);
                list.notifyRemoved(oldIndex, 1);
            }
            index = Math.max(0, Math.min(index, list.size()));
            list.add(index, item);
            list.notifyInserted(index, 1);
        }

        private int insertIndex(T item, FetchType type) {
            if (mComparator == null) {
                return type == FetchType.FetchTypeOld ? 0 : list.size();
            }
            int index = list.size();
            while (index > 0 && mComparator.compare(list.get(index - 1), item) > 0) {
                index--;
            }
            return index;
        }
    }

    /**
     * The observable list the provider's items are shown in.
     */
    public static class DataList<T> extends ArrayList<T> implements ObservableList<T> {
        private final List<OnListChangedCallback> callbacks = new CopyOnWriteArrayList<>();

        @Override
        public void addOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeOnListChangedCallback(OnListChangedCallback<? extends ObservableList<T>> callback) {
            callbacks.remove(callback);
        }

        @SuppressWarnings("unchecked")
        void notifyInserted(int start, int count) {
            for (OnListChangedCallback callback : callbacks) {
                callback.onItemRangeInserted(this, start, count);
            }
        }

        @SuppressWarnings("unchecked")
        void notifyChanged(int start, int count) {
            for (OnListChangedCallback callback : callbacks) {
                callback.onItemRangeChanged(this, start, count);
            }
        }

        @SuppressWarnings("unchecked")
        void notifyRemoved(int start, int count) {
            for (OnListChangedCallback callback : callbacks) {
                callback.onItemRangeRemoved(this, start, count);
            }
        }
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    public void replaceFlag(int flag) {
        this.mReplaceFlag = flag;
    }

    public void setAppendNewMode(int mode) {
        this.mAppendNewMode = mode;
    }

    public void setEventListener(EventListener listener) {
        this.mOutEventListener = listener;
    }

    public void addDataProviderHook(IDataProviderHook<T> hook) {
        if (hook != null && !mHooks.contains(hook)) {
            mHooks.add(hook);
        }
    }

    public void removeDataProviderHook(IDataProviderHook<T> hook) {
        mHooks.remove(hook);
    }

    public ObservableList<T> getObservableList() {
        return mDataManager.list;
    }

    /**
     * A copy of the stored items, in order.
     */
    public List<T> getListData() {
        synchronized (mDataManager) {
            return new ArrayList<>(mDataManager.list);
        }
    }

    @SuppressWarnings("unchecked")
    public <K> Map<K, T> getId2ItemMap() {
        synchronized (mDataManager) {
            return (Map<K, T>) Collections.unmodifiableMap(new HashMap<>(mDataManager.id2Item));
        }
    }

    public T getDataById(Object key) {
        return mDataManager.getDataById(key);
    }

    /**
     * The newest (last) item, or null.
     */
    public T getNewData() {
        synchronized (mDataManager) {
            return mDataManager.list.isEmpty() ? null : mDataManager.list.get(mDataManager.list.size() - 1);
        }
    }

    /**
     * The oldest (first) item, or null.
     */
    public T getOldData() {
        synchronized (mDataManager) {
            return mDataManager.list.isEmpty() ? null : mDataManager.list.get(0);
        }
    }

    public void clearData() {
        mDataManager.clearData();
    }

    public void addData(List<T> items, FetchType type) {
        List<T> data = hookBefore(items, new CallContext(CallContext.TYPE_ADD));
        if (data != null && !data.isEmpty()) {
            mDataManager.updateData(new ArrayList<>(data), type);
        }
        hookAfter();
    }

    public void removeDataList(List<T> items) {
        List<T> data = hookBefore(items, new CallContext(CallContext.TYPE_REMOVE));
        if (data != null && !data.isEmpty()) {
            mDataManager.removeData(new ArrayList<>(data));
        }
        hookAfter();
    }

    @SuppressWarnings("unchecked")
    public void addDataByIndex(Object item, int index) {
        if (item != null) {
            mDataManager.addByIndex((T) item, index);
        }
    }

    private List<T> hookBefore(List<T> items, CallContext context) {
        List<T> data = items == null ? null : new ArrayList<>(items);
        for (IDataProviderHook<T> hook : mHooks) {
            if (data == null) {
                break;
            }
            List<T> result = hook.hookBeforeDataHandle(data, context);
            if (result != null) {
                data = result;
            }
        }
        return data;
    }

    private void hookAfter() {
        for (IDataProviderHook<T> hook : mHooks) {
            hook.hookAfterDataHandle(this);
        }
    }
}
