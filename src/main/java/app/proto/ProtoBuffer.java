package app.proto;

import java.util.Arrays;

/**
 * The scratch buffer a message is written into before ProtoIO copies it out. It grows as needed
 * and is emptied after each write, so one buffer can be reused for many messages (not at once).
 */
public final class ProtoBuffer {

    byte[] bytes;
    int size;

    private ProtoBuffer(int capacity) {
        bytes = new byte[Math.max(16, capacity)];
    }

    public static ProtoBuffer allocate(int capacity) {
        return new ProtoBuffer(capacity);
    }

    void write(int b) {
        ensure(size + 1);
        bytes[size++] = (byte) b;
    }

    void write(byte[] b, int off, int len) {
        ensure(size + len);
        System.arraycopy(b, off, bytes, size, len);
        size += len;
    }

    byte[] toByteArray() {
        return Arrays.copyOf(bytes, size);
    }

    void clear() {
        size = 0;
    }

    private void ensure(int needed) {
        if (needed > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(needed, bytes.length * 2));
        }
    }
}
