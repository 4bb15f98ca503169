package com.taobao.android.upp.diff;

import com.taobao.android.upp.diff.delta.AbstractDelta;
import com.taobao.android.upp.diff.exception.DiffException;

import java.util.List;

/**
 * <p>
 * Provides operations to diff lists and to generate a {@link Patch}.
 */
public final class DiffUtils {

  /**
   * Fails fast on a null algorithm before any diff work; a null progress listener is passed
   * through unchanged.
   */
  public static <T> Patch<T> diff(List<T> original, List<T> revised, DiffAlgorithmI<T> algorithm, DiffAlgorithmListener progress) throws DiffException {
    requireNonNull(algorithm, "algorithm must not be null");
    List<AbstractDelta<T>> deltas = algorithm.computeDiff(original, revised, progress);
    // Only the computed deltas end up in the patch; the two lists are not kept.
    return Patch.generate(original, revised, deltas);
  }

  /**
   * Returns the argument so the check can be used inline.
   */
  public static <T> T requireNonNull(T obj, String message) {
    if (obj == null)
      throw new NullPointerException(message);
    return obj;
  }

  /**
   * Diff two Lists using the given algorithm, without a progress listener.
   *
   * @param <T>
   *          the type to diff, needs to implement {@link Object#equals(Object)}
   * @param original
   *          the original list
   * @param revised
   *          the revised list
   * @param algorithm
   *          the diff algorithm to use
   * @return the patch describing the difference between the original and revised list
   */
  public static <T> Patch<T> diff(List<T> original, List<T> revised, DiffAlgorithmI<T> algorithm) throws DiffException {
    return diff(original, revised, algorithm, (DiffAlgorithmListener) null);
  }
}
