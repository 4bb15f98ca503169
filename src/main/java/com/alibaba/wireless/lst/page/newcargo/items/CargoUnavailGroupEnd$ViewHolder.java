package com.alibaba.wireless.lst.page.newcargo.items;

import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Placeholder holder whose constructor passes no view and no adapter. Calls that need the item
 * view will fail on it.
 */
public class CargoUnavailGroupEnd$ViewHolder extends FlexibleViewHolder {
  protected CargoUnavailGroupEnd$ViewHolder() {
    super(null, null);
  }
}
