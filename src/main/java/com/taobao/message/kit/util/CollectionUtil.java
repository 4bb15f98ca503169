package com.taobao.message.kit.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection helpers.
 */
public class CollectionUtil {

    public interface FuncMap<T, R> {
        R map(T t);
    }

    public interface Function2<T1, T2, R> {
        R map(T1 t1, T2 t2);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /** Keys each element by the mapped value; a later element with the same key wins. */
    public static <K, T> Map<K, T> collectionToMap(Collection<T> collection, FuncMap<T, K> keyMap) {
        Map<K, T> result = new LinkedHashMap<>();
        if (collection != null) {
            for (T t : collection) {
                result.put(keyMap.map(t), t);
            }
        }
        return result;
    }

    public static <T, R> List<R> listConvert(Collection<T> collection, FuncMap<T, R> convert) {
        List<R> result = new ArrayList<>();
        if (collection != null) {
            for (T t : collection) {
                result.add(convert.map(t));
            }
        }
        return result;
    }
}
