/*
 * A SparseArray whose overridden reads and writes each run inside a synchronized block on one
 * shared lock object, so single calls from different threads do not interleave. Each call is
 * locked only for itself. A sequence such as size followed by keyAt and valueAt in a loop stays
 * consistent only if the caller holds lock around the whole sequence, which the public field
 * allows.
 */
package com.taobao.message.chat.message.text;

import android.util.SparseArray;

public class SynchronizedSparseArray<E> extends SparseArray<E> {
    /**
     * A zero-length array serves only as the monitor; it is final so every overridden method locks
     * the same object.
     */
    public final byte[] lock = new byte[0];

    public SynchronizedSparseArray() {
        super();
    }

    public SynchronizedSparseArray(int initialCapacity) {
        super(initialCapacity);
    }

    @Override
    public void append(int key, E value) {
        synchronized (lock){
            super.append(key, value);
        }
    }

    @Override

    public void clear() {
        synchronized (lock){
            super.clear();
        }
    }

    @Override
    public E get(int key) {
        synchronized (lock){
            return super.get(key);
        }
    }

    @Override
    public void delete(int key) {
        synchronized (lock){
            super.delete(key);
        }
    }

    @Override
    public E get(int key, E valueIfKeyNotFound) {
        synchronized (lock){
            return super.get(key, valueIfKeyNotFound);
        }
    }

    @Override
    public int indexOfKey(int key) {
        synchronized (lock){
            return super.indexOfKey(key);
        }
    }

    @Override
    public int indexOfValue(E value) {
        synchronized (lock){
            return super.indexOfValue(value);
        }
    }

    @Override
    public int keyAt(int index) {
        synchronized (lock) {
            return super.keyAt(index);
        }
    }

    @Override
    public void put(int key, E value) {
        synchronized (lock) {
            super.put(key, value);
        }
    }

    @Override
    public void remove(int key) {
        synchronized (lock) {
            super.remove(key);
        }
    }

    @Override
    public void removeAt(int index) {
        synchronized (lock) {
            super.removeAt(index);
        }
    }

    @Override
    public void removeAtRange(int index, int size) {
        synchronized (lock) {
            super.removeAtRange(index, size);
        }
    }

    @Override
    public void setValueAt(int index, E value) {
        synchronized (lock) {
            super.setValueAt(index, value);
        }
    }

    @Override
    public int size() {
        synchronized (lock) {
            return super.size();
        }
    }

    @Override
    public E valueAt(int index) {
        synchronized (lock) {
            return super.valueAt(index);
        }
    }

    @Override
    public SparseArray<E> clone() {
        synchronized (lock) {
            return super.clone();
        }
    }
}
