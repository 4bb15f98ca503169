// Stand-in for the Phenix image library (com.taobao.phenix.bytes): the byte buffer pool that Phenix hands to
// Pexode, of a given total size; decodes here go through BitmapFactory, which keeps its own buffers.
package com.taobao.phenix.bytes;

public class BytesPool {
    private final int maxBytes;

    public BytesPool(int maxBytes) {
        this.maxBytes = maxBytes;
    }
}
