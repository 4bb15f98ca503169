/*
 * An empty FlexibleViewHolder whose protected constructor passes a null view and adapter.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import eu.davidea.viewholders.FlexibleViewHolder;

public class CargoUnavailGroupEndViewHolder extends FlexibleViewHolder {
  protected CargoUnavailGroupEndViewHolder() {
    super(null, null);
  }
}
