/*
 * Declares a one-method conversion from a T value to a V value.
 */
package net.misalin;

public interface Converter2<T, V> {
    V to(T t);
}
