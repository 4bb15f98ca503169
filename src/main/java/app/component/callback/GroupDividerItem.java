package app.component.callback;

import com.alibaba.wireless.lst.page.category.R;

/**
 * Shows a divider row that reuses the base divider item and supplies only the group divider
 * layout.
 */
public class GroupDividerItem extends app.core.shop.card.feedback.BaseDividerItem {
    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_group_divider_item;
    }
}
