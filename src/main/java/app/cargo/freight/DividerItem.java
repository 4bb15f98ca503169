/*
 * Points the inherited group divider row at a cargo-page layout; all other behaviour comes from
 * the parent.
 */
package app.cargo.freight;

import app.feedback.GroupDividerItem;

import com.alibaba.wireless.lst.page.category.R;

public class DividerItem extends GroupDividerItem {

  @Override
  public int getLayoutRes() {
    return R.layout.p_cargo_group_divider_item;
  }
}
