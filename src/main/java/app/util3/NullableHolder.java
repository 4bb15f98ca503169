/*
 * Wraps a possibly null value with a flag recorded at construction, plus static null-check helpers
 * that throw NullPointerException.
 */
package app.util3;

public class NullableHolder<T> {
    public T value;
    /**
     * Set once in the constructor; assigning value later does not update it.
     */
    public final boolean isNull;

    public NullableHolder(T value) {
        isNull = value == null;
        this.value = value;
    }

    public static <R> NullableHolder<R> of(R r) {
        return new NullableHolder<R>(r);
    }

    public static <R> R requireNonNull(R r) {
        if (r == null)
            throw new NullPointerException("object null");
        return r;
    }

    public static <R> R checkNotNull(R r) {
        return requireNonNull(r);
    }

    /**
     * An empty argument list passes; otherwise the first null element throws with the message
     * "object null".
     */
    public static void requireAllNonNull(Object... args) {
        if (args == null)
            throw new NullPointerException("object array null");
        for (Object val: args) {
            requireNonNull(val);
        }

    }

    /**
     * The runnable receives no value, and the holder is returned for chaining.
     */
    public NullableHolder<T> ifPresent(Runnable runnable) {
        if (!isNull) {
            runnable.run();
        }
        return this;
    }
}
