package com.taobao.android.upp.diff;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.android.upp.diff.delta.AbstractDelta;

import java.util.List;

/**
 * The Patch holds a collection of deltas. This is the result of a diff.
 *
 */
public final class Patch<T> {
  /**
   * May be null; isEmpty treats null and an empty list the same.
   */
  public List<AbstractDelta<T>> deltas;

  /**
   * Build a Patch object that carries the given deltas.
   *
   * @param deltas
   *          list of the entire sequence patch (forward-delta)
   *
   * @return a patch that carries the list of deltas
   */
  public static <T> Patch<T> generate(final List<T> original, final List<T> revised, final List<AbstractDelta<T>> deltas) {
    // Original and revised are ignored; the patch holds the given delta list itself, not a copy.
    Patch<T> patch = new Patch<T>();
    patch.setDeltas(deltas);
    return patch;
  }

  private void setDeltas(List<AbstractDelta<T>> deltas) {
    this.deltas = deltas;
  }

  /**
   * @return the deltas within the patch.
   */
  public List<AbstractDelta<T>> getDeltas() {
    return deltas;
  }

  /**
   * Returns true if the patch represents an empty difference.
   * 
   * @return true if the patch represents an empty difference
   */
  @JSONField(serialize = false)
  public boolean isEmpty() {
    // Excluded from fastjson output so it does not appear as an extra "empty" property.
    return deltas == null || deltas.isEmpty();
  }

  @Override
  public String toString() {
    return "Patch{" +
        "deltas=" + deltas +
        '}';
  }
}
