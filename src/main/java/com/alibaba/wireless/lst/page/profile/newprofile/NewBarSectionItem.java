/*
 * Renders a menu group as one horizontal bar row in a flexible-adapter list. Binding reuses a
 * MenuAdapter cached in the content layout's view tag. It feeds that adapter up to four of the
 * group's menus, along with a factory that builds MenuBarHolder views on the layout, and sets the
 * layout's weight sum to match. It then sends a floor exposure hit carrying the row position and
 * the group type, and the group's anchor serves as the item's label.
 */
package com.alibaba.wireless.lst.page.profile.newprofile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lst.page.profile.data.MenuGroup;

import app.profile.home.MenuBarHolder;
import app.profile.home.MenuAdapter;
import app.profile.menu.ItemLabelProvider;
import app.tracking2.PageTracker;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import rx.functions.Func0;

public class NewBarSectionItem extends BaseFlexibleItem<NewBarSectionItem.ViewHolder> implements ItemLabelProvider {

    /**
     * Source of the bar's menus, the anchor label and the tracked type; getLabel returns an empty
     * string when it is null.
     */
    public MenuGroup menuGroup;

    public NewBarSectionItem(MenuGroup menuGroup) {
        this.menuGroup = menuGroup;
    }

    @Override
    public String getLabel() {
        return this.menuGroup == null ? "" : this.menuGroup.anchor;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_profile_bar_section_new;
    }

    @Override
    public ViewHolder createViewHolder(final FlexibleAdapter adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(getLayoutRes(), viewGroup, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, final int position, List list) {
        // The MenuAdapter is stored in the content layout's tag, so a recycled holder keeps and
        // reuses the one built on its first bind instead of creating a new one on every bind.
        if (ViewHolder.getContentLayout(holder).getTag(R.id.menubinder) == null) {
            MenuAdapter barBinderHandler = new MenuAdapter(ViewHolder.getContentLayout(holder));
            ViewHolder.getContentLayout(holder).setTag(R.id.menubinder, barBinderHandler);
        }
        MenuAdapter barBinderHandler = (MenuAdapter) ViewHolder.getContentLayout(holder).getTag(R.id.menubinder);
        // The bar shows at most four menus
        barBinderHandler.update(new Func0<MenuBarHolder>() {
            @Override
            public MenuBarHolder call() {
                return new MenuBarHolder(ViewHolder.getContentLayout(holder));
            }
        }, menuGroup.content.subList(0, Math.min(4, menuGroup.content.size())));
        // The weight sum follows the same cap as the sublist: 6 menus give subList(0, 4) and a
        // weight sum of 4, while 3 menus give subList(0, 3) and a weight sum of 3.
        ViewHolder.getContentLayout(holder).setWeightSum(Math.min(4, menuGroup.content.size()));
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit("Page_LST_mypage");
        hitBuilder.setControlName("Floors_Expose");
        hitBuilder.setSpm("a26eq.10712634.Floors_Expose." + position);
        hitBuilder.putProperty("obj_type", "floor");
        String type = "";
        // A missing group or type is sent as an empty type property rather than null.
        if (menuGroup != null && menuGroup.type != null) {
            type = menuGroup.type;
        }
        hitBuilder.putProperty("type", type);
        hitBuilder.send2();
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to itself.
        return this == o;
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public LinearLayout contentLayout;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.contentLayout = (LinearLayout) view.findViewById(R.id.profile_menu_group_content);
        }

        public static LinearLayout getContentLayout(ViewHolder holder) {
            return holder.contentLayout;
        }
    }
}
