/*
 * A view holder built with a null view and a null adapter, reachable only from subclasses and this
 * package.
 */
package com.alibaba.lst.business.recommend;

import eu.davidea.viewholders.FlexibleViewHolder;

public class RecommendDividerChildViewHolder extends FlexibleViewHolder {

    protected RecommendDividerChildViewHolder() {
        super(null, null);
    }
}
