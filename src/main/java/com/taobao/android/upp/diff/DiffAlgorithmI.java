package com.taobao.android.upp.diff;

import com.taobao.android.upp.diff.delta.AbstractDelta;
import com.taobao.android.upp.diff.exception.DiffException;

import java.util.List;

/**
 * Computes the deltas that turn the original list into the revised one.
 */
public interface DiffAlgorithmI<T> {

    List<AbstractDelta<T>> computeDiff(List<T> original, List<T> revised, DiffAlgorithmListener progress) throws DiffException;
}
