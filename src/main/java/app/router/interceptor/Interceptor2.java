/*
 * A single step of an interceptor chain, mapping T to R.
 */
package app.router.interceptor;

public interface Interceptor2<T, R> {
    R call(T t);
}
