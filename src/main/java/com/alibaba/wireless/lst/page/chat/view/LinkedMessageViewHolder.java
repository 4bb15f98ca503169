/*
 * View holder with a protected constructor that passes a null view and a null adapter to its
 * superclass.
 */
package com.alibaba.wireless.lst.page.chat.view;

import eu.davidea.viewholders.FlexibleViewHolder;

public class LinkedMessageViewHolder extends FlexibleViewHolder {

    protected LinkedMessageViewHolder() {
        super(null, null);
    }

}
