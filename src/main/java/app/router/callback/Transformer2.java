/*
 * Generic one-argument function that maps a T to an R.
 */
package app.router.callback;

public interface Transformer2<T, R> {
    R apply(T t);
}
