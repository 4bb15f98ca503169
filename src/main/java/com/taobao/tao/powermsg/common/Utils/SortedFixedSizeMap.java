/*
 * Keeps a TreeMap ordered by the given comparator and caps it at mMax entries. After each insert,
 * the smallest keys are evicted until the size is back to mMax. Most methods synchronize on the
 * instance so callers share one lock, but size does not.
 */
package com.taobao.tao.powermsg.common.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class SortedFixedSizeMap<K, V> {
    public int mMax;
    public TreeMap<K,V>map;
    public SortedFixedSizeMap(int mMax, Comparator<? super K> comparator) {
        this.mMax = mMax;
        map = new TreeMap<>(comparator);
    }

    /**
     * Removes map.size() - mMax entries from the low end. For example, with mMax 3 and 5 entries,
     * the two smallest keys are dropped. A difference of zero or less removes nothing.
     */
    private void ensureSize(){
        int size = map.size() - mMax;
        while (size-- > 0){
            map.pollFirstEntry();
        }
    }
    public synchronized void clear(){
        map.clear();
    }
    public synchronized V get(K key){
        return map.get(key);
    }

    /**
     * TreeMap.firstKey throws NoSuchElementException when the map is empty, and getLastKey behaves
     * the same way.
     */
    public synchronized K getFirstKey(){
        return map.firstKey();
    }

    public synchronized ArrayList<V> getFromOrder(K start){
        NavigableMap<K,V> navigableMap = map.tailMap(start, false);
        return new ArrayList<>(navigableMap.values());
    }

    public synchronized K getLastKey(){
        return map.lastKey();
    }

    /**
     * Returns up to count values whose keys lie strictly after start. pollFirstEntry on the tail
     * view also deletes those entries from the backing map, so the returned values are consumed,
     * unlike the one-argument overload, which only copies.
     */
    public synchronized ArrayList<V> getFromOrder(K start,int count){
        ArrayList<V> values = new ArrayList<>();
        NavigableMap<K,V> navigableMap = map.tailMap(start, false);
        if (navigableMap.size() > 0) {
            for (int i = 0; i < count; i++) {
                Map.Entry<K, V> entry = navigableMap.pollFirstEntry();
                if (entry == null) break;
                values.add(entry.getValue());
            }
        }
        return values;
    }

    public synchronized boolean putInOrder(K key,V value){
        map.put(key,value);
        ensureSize();
        return true;
    }

    public synchronized boolean putInOrder(Map<K,V> values){
        map.putAll(values);
        ensureSize();
        return true;
    }

    public int size(){
        return map.size();
    }

}
