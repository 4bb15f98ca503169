package ipc.api;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts what the process-interaction library reports: bytes sent over IPC and lifecycle
 * callbacks that arrived out of order.
 */
public class IpcStats {
    public final AtomicLong bytes = new AtomicLong();
    public final AtomicInteger messages = new AtomicInteger();
    public final AtomicInteger timeErrors = new AtomicInteger();

    public void recordBytes(int size) {
        bytes.addAndGet(size);
        messages.incrementAndGet();
    }

    public void reportTimeError() {
        timeErrors.incrementAndGet();
    }
}
