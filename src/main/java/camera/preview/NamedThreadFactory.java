package camera.preview;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names threads from a format that takes the factory's number and the thread's number, e.g.
 * "qrcode-decode-pool-%d-%d" gives "qrcode-decode-pool-1-1".
 */
public class NamedThreadFactory implements ThreadFactory {

    private static final AtomicInteger POOLS = new AtomicInteger(1);

    private final String format;
    private final int pool = POOLS.getAndIncrement();
    private final AtomicInteger threads = new AtomicInteger(1);

    public NamedThreadFactory(String format) {
        this.format = format;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, String.format(format, pool, threads.getAndIncrement()));
    }
}
