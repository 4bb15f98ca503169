package app.meldenix.callback;

/**
 * Receives a single value and returns nothing.
 */
public interface ValueCallback2<T> {
    /**
     * Invoked once per value delivered; the return is ignored.
     */
    void callback(T t);
}
