package com.taobao.android.pissarro.discretescrollview.transform;

import android.view.View;

/**
 * Changes an item's look by its distance from the centre: position 0 is the current item, -1 and
 * 1 the neighbours.
 */
public interface DiscreteScrollItemTransformer {

    void transformItem(View item, float position);
}
