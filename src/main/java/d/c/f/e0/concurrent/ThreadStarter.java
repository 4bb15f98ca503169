package d.c.f.e0.concurrent;

/**
 * Starts the init engine's worker thread.
 */
public class ThreadStarter {

    public static Thread startThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "startup-worker");
        thread.start();
        return thread;
    }
}
