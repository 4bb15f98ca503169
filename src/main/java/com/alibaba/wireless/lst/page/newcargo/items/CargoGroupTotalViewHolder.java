/*
 * A FlexibleViewHolder subclass built with no view and no adapter.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import eu.davidea.viewholders.FlexibleViewHolder;

public class CargoGroupTotalViewHolder extends FlexibleViewHolder {

    protected CargoGroupTotalViewHolder() {
        super(null, null);
    }
}
