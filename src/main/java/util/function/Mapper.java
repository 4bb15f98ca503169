package util.function;

/**
 * 类似 rxjava 中的 Function
 *
 */
public interface Mapper<T, R> {
    /**
     * Maps one value to another.
     */
    R call(T t);
}
