package com.taobao.android.dinamicx.model;

import android.util.LongSparseArray;

/**
 * The engine's long-keyed tables of widgets, parsers and handlers.
 */
public class DXLongSparseArray<E> extends LongSparseArray<E> {

    public DXLongSparseArray() {
        super();
    }

    public DXLongSparseArray(int initialCapacity) {
        super(initialCapacity);
    }
}
