/*
 * Wraps a byte buffer that holds count records laid out by a ResourceLayout, and reads or writes
 * fields by accessor index and record index. Byte positions come from getOffset: the record index
 * times stride, plus the accessor's offset. Accessor indexes come from findAccessor, by name or by
 * semantic. A float view of the same storage is created once in the constructor; vector reads and
 * writes go through it and turn byte offsets into float positions by dividing by 4.
 */
package com.taobao.artc.utils;

import androidx.annotation.NonNull;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class ResourceView implements Closeable {
    /**
     * Shared view with no storage and a count of 0; its layout has no accessors and a stride of 0.
     */
    public static final ResourceView EMPTY = new ResourceView(null, 0, new ResourceLayout.Builder().get());
    public final int[] icache;
    public final String[] scache;
    public final int stride;
    public FloatBuffer floatStorage;
    public int count;
    public ByteBuffer storage;

    /**
     * Storage may be null, in which case floatStorage is null too.
     */
    public ResourceView(ByteBuffer storage, int count, ResourceLayout layout) {
        this.storage = storage;
        this.floatStorage = storage != null ? storage.asFloatBuffer() : null;
        this.stride = layout.getStride();
        this.count = count;
        this.icache = layout.getIntegerCache();
        this.scache = layout.getStringCache();
    }

    @Override
    public void close() {
        storage = null;
        count = 0;
    }

    public int findAccessor(@NonNull String name) {
        return ResourceLayout.findAccessorByName(scache, name);
    }

    public int findAccessor(int semantic) {
        return ResourceLayout.findAccessorBySemantic(icache, semantic);
    }

    public int findOffset(int semantic, int index) {
        return getOffset(findAccessor(semantic), index);
    }

    public int getCount() {
        return count;
    }

    /**
     * Example: with a stride of 1312 and an accessor offset of 20, record 2 has that field at byte
     * 2*1312+20 = 2644.
     */
    public int getOffset(int accessor, int index) {
        return (index * stride) + ResourceLayout.getOffset(icache, accessor);
    }

    public ByteBuffer getStorage() {
        ByteBuffer byteBuffer = storage;
        if (byteBuffer != null) {
            // clear resets the position and limit to the whole buffer before the buffer is handed
            // out, which undoes the narrowing that readv leaves behind.
            byteBuffer.clear();
        }
        return storage;
    }

    public void getfv(int offset, float[] values) {
        floatStorage.clear();
        // Dividing the byte offset by 4 gives the float position, so offsets must be multiples of
        // 4.
        floatStorage.position(offset / 4);
        floatStorage.get(values);
    }

    public int geti(int offset, int index) {
        return storage.getInt(offset + (index * 4));
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public float readf(int accessor, int index, int component) {
        return storage.getFloat(getOffset(accessor, index) + (component * 4));
    }

    public void readv(int accessor, int index, int length, ByteBuffer byteBuffer) {
        int offset = getOffset(accessor, index);
        // Narrows storage to exactly length bytes from the start of the field, so put copies only
        // those bytes; the position and limit stay changed after the call.
        storage.position(offset);
        storage.limit(length + offset);
        byteBuffer.put(storage);
    }

    public void write1f(int accessor, int index, float value) {
        storage.putFloat(getOffset(accessor, index), value);
    }

    public void write1i(int accessor, int index, int value) {
        storage.putInt(getOffset(accessor, index), value);
    }

    public void write4i(int accessor, int index, int x, int y, int z, int w) {
        floatStorage.clear();
        int offset = getOffset(accessor, index);
        storage.position(offset);
        storage.putInt(x);
        storage.putInt(y);
        storage.putInt(z);
        storage.putInt(w);
    }

    public void writefv(int accessor, int index, float[] values) {
        floatStorage.clear();
        int offset = getOffset(accessor, index);
        floatStorage.position(offset / 4);
        floatStorage.put(values);
    }

}
