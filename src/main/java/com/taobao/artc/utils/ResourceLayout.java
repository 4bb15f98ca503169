/*
 * Describes the layout of one record as a list of accessors: each has a semantic id, an optional
 * name, a type, an element count and a byte offset within a record of stride bytes. Builder
 * collects accessors in call order, and setStride sets the record size. get() then flattens them
 * into an int array and a parallel name array, which the static lookup helpers scan by position.
 * An accessor's index is its insertion order, and that same index addresses both arrays.
 */
package com.taobao.artc.utils;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ResourceLayout {
    public static final int INDEX_SEMANTIC = 0;
    public static final int INDEX_TYPE = 1;
    public static final int INDEX_COUNT = 2;
    public static final int INDEX_OFFSET = 3;
    public static final int INDEX_MAX_USED = 4;

    /**
     * Accessors in the order they were added to the builder; an accessor's index here matches its
     * index in both caches.
     */
    public final Accessor[] accessorList;
    // INDEX_MAX_USED ints per accessor: semantic, type, count, offset
    public final int[] icache;
    /**
     * Names by accessor index; entries are null for accessors added through the fixed-size
     * shortcut methods.
     */
    public final String[] scache;
    /**
     * Byte size of one record; it stays zero unless the builder's setStride was called.
     */
    public final int stride;

    public ResourceLayout(Builder builder) {
        stride = builder.stride;
        final ArrayList<Accessor> list = builder.list;
        final int size = list.size();
        accessorList = list.toArray(new Accessor[0]);
        final int[] ints = new int[size * INDEX_MAX_USED];
        final String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            final Accessor accessor = list.get(i);
            names[i] = accessor.name;
            // The block start is i*4, which equals INDEX_MAX_USED, so the lookups below find the
            // same slots; for example, accessor 2 fills slots 8 to 11.
            final int offset = i * 4;
            ints[offset + INDEX_SEMANTIC] = accessor.semantic;
            ints[offset + INDEX_COUNT] = accessor.count;
            ints[offset + INDEX_TYPE] = accessor.type;
            ints[offset + INDEX_OFFSET] = accessor.offset;
        }
        this.scache = names;
        this.icache = ints;
    }

    /**
     * Linear scan that returns the first index whose name equals the given one, or -1 if there is
     * none; null entries never match, so unnamed accessors can only be found by semantic.
     */
    public static int findAccessorByName(@NonNull String[] scache, @NonNull String name) {
        for (int i = 0; i < scache.length; i++) {
            if (name.equals(scache[i])) return i;
        }
        return -1;
    }

    /**
     * Checks each 4-int block and returns the first accessor index with that semantic, so
     * duplicate semantics resolve to the one added earliest; returns -1 if none matches.
     */
    public static int findAccessorBySemantic(@NonNull int[] icache, int semantic) {
        for (int i = 0; i < icache.length / INDEX_MAX_USED; i++) {
            if (semantic == icache[i * INDEX_MAX_USED + INDEX_SEMANTIC]) return i;
        }
        return -1;
    }

    public static String getName(String[] scache, int index) {
        return scache[index];
    }

    /**
     * An index of -1, as returned by a failed lookup, reads slot -1 and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getOffset(int[] icache, int index) {
        return icache[(index * INDEX_MAX_USED) + INDEX_OFFSET];
    }

    /**
     * Returns the internal array itself, so views built from this layout share it.
     */
    public int[] getIntegerCache() {
        return icache;
    }

    public int getStride() {
        return stride;
    }

    public String[] getStringCache() {
        return scache;
    }

    public static class Builder {
        public final ArrayList<Accessor> list = new ArrayList<>();
        public int stride;

        /**
         * Appends one accessor; its index is the number of accessors added before it.
         */
        public Builder add(int semantic, String name, int type, int count, int offset) {
            Accessor accessor = new Accessor();
            accessor.semantic = semantic;
            accessor.name = name;
            accessor.type = type;
            accessor.count = count;
            accessor.offset = offset;
            list.add(accessor);
            return this;
        }

        /**
         * The fixed-size shortcuts record type 0, no name and a count of 1; only add2fv takes a
         * count from the caller.
         */
        public Builder add1f(int semantic, int offset) {
            return add(semantic, null, 0, 1, offset);
        }

        public Builder add1i(int semantic, int offset) {
            return add(semantic, null, 0, 1, offset);
        }

        public Builder add2fv(int semantic, int count, int offset) {
            return add(semantic, null, 0, count, offset);
        }

        public Builder add3f(int semantic, int offset) {
            return add(semantic, null, 0, 1, offset);
        }

        public Builder add4i(int semantic, int offset) {
            return add(semantic, null, 0, 1, offset);
        }

        /**
         * Each call builds new caches from the current list, so adds made afterwards do not change
         * layouts that were already built.
         */
        public ResourceLayout get() {
            return new ResourceLayout(this);
        }

        public Builder setStride(int stride) {
            this.stride = stride;
            return this;
        }
    }

    public static final class Accessor {
        public int count;
        public String name;
        public int offset;
        public int semantic;
        public int type;
    }

}
