/*
 * Holder that passes null for both the view and the adapter to FlexibleViewHolder.
 */
package com.alibaba.wireless.lst.page.profile;

import eu.davidea.viewholders.FlexibleViewHolder;

public class BarSectionViewHolder extends FlexibleViewHolder {
    protected BarSectionViewHolder() {
        super(null, null);
    }
}
