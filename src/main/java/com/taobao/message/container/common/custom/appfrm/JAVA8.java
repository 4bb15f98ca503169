package com.taobao.message.container.common.custom.appfrm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Small collection helpers in the style of Java 8 streams, for code that runs below API 24.
 * Null collections give empty results.
 */
public final class JAVA8 {

    private JAVA8() {
    }

    public interface Function<T, R> {
        R apply(T t);
    }

    public interface Consumer<T> {
        void accept(T t);
    }

    public interface Predicate<T> {
        boolean test(T t);
    }

    public static <T, R> List<R> map(Collection<T> collection, Function<T, R> function) {
        List<R> result = new ArrayList<>();
        if (collection != null) {
            for (T t : collection) {
                result.add(function.apply(t));
            }
        }
        return result;
    }

    public static <T> void forEach(Collection<T> collection, Consumer<T> consumer) {
        if (collection != null) {
            for (T t : collection) {
                consumer.accept(t);
            }
        }
    }

    public static <K, V> void forEach(Map<K, V> map, Consumer<Map.Entry<K, V>> consumer) {
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                consumer.accept(entry);
            }
        }
    }

    public static <T> List<T> filter(Collection<T> collection, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (collection != null) {
            for (T t : collection) {
                if (predicate.test(t)) {
                    result.add(t);
                }
            }
        }
        return result;
    }
}
