/*
 * Double-checked locking on the volatile flag runs doInit once per instance; if doInit throws, the
 * flag stays false and the next lazyInit retries.
 */
package app.service3;

public abstract class LazyService implements Service2 {

    public volatile boolean initialized = false;

    @Override
    public void lazyInit() {
        if (initialized) {
            return;
        }
        synchronized (this) {
            if (!initialized) {
                doInit();
                initialized = true;
            }
        }
    }

    public abstract void doInit();
}
