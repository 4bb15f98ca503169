/*
 * An empty FlexibleViewHolder subclass whose protected constructor passes a null view and a null
 * adapter to the superclass.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import eu.davidea.viewholders.FlexibleViewHolder;

public class CargoGroupTotalViewHolder extends FlexibleViewHolder {

    protected CargoGroupTotalViewHolder() {
        super(null, null);
    }
}
