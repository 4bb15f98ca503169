/*
 * Null-tolerant helpers for maps, collections, arrays and lists. A null input counts as empty,
 * with size or length zero, in every helper except filter. The list helpers either return their
 * input unchanged or build a new ArrayList.
 */
package app.util2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

/**
 * Collection、Iterator、Iterable相关方法
 */
public class CollectionUtils {
  public static boolean isEmptyMap(Map map) {
    return map == null || map.isEmpty();
  }

  public static boolean isEmptyCollection(Collection collection) {
    return sizeOf(collection) == 0;
  }

  public static boolean isEmpty(Collection collection) {
    return isEmptyCollection(collection);
  }

  public static int sizeOf(Collection collection) {
    return collection == null ? 0 : collection.size();
  }

  public static int arrayLength(Object[] array) {
    return array == null ? 0 : array.length;
  }

  /**
   * A null list as an empty one, so callers can iterate without a check.
   */
  public static <T> List<T> safeList(List<T> list) {
    // A fresh list is made on each null call, so items added to it are not kept anywhere else.
    return list == null ? new ArrayList<T>() : list;
  }

  /**
   * 反转list
   */
  public static <T> List<T> reversed(List<T> list) {
    // Null, empty and single-element lists are returned as the same instance, not copies; for
    // example, [a, b, c] becomes a new list [c, b, a].
    if (sizeOf(list) < 2) {
      return list;
    }
    List<T> ret = new ArrayList<T>(2);
    for (int i = list.size() - 1; i >= 0; i--) {
      ret.add(list.get(i));
    }
    return ret;
  }

  /**
   * filter方法类似js中array的filter方法
   */
  public static <T> List<T> filter(Iterable<T> iterable, Func1<T, Boolean> predicate) {
    // Unlike safeList, a null iterable yields null rather than an empty list.
    if (iterable == null) return null;
    List<T> result = new ArrayList<T>();
    for (T item : iterable) {
      // A predicate returning null throws NullPointerException when the result is unboxed.
      if (predicate.call(item)) {
        result.add(item);
      }
    }

    return result;
  }
}
