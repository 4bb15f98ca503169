package widget.common;

/**
 * Provider for {@link T} class.
 */
public interface ViewSupplier<T> {
    /**
     * Called on every request; built-in suppliers return a new instance each time.
     */
    T get();
}
