// Stand-in for the Phenix image library (com.taobao.phenix.bytes): a pool of byte buffers kept for reuse, up to a total size.
package com.taobao.phenix.bytes;

import java.util.ArrayDeque;

public class BytesPool {
    private final int maxBytes;
    private final ArrayDeque<byte[]> pool = new ArrayDeque<>();
    private int size;

    public BytesPool(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** A kept buffer of at least length bytes, or a new one. */
    public synchronized byte[] offer(int length) {
        for (byte[] b : pool) {
            if (b.length >= length) {
                pool.remove(b);
                size -= b.length;
                return b;
            }
        }
        return new byte[length];
    }

    public synchronized void release(byte[] buffer) {
        if (buffer != null && size + buffer.length <= maxBytes) {
            pool.add(buffer);
            size += buffer.length;
        }
    }
}
