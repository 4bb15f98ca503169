/*
 * Renders a row of profile menus in a flexible-adapter list, with either a drawable background or
 * plain white. Binding reuses a MenuAdapter cached in the content layout's tag and sets the
 * layout's weight sum. It hands the menus to that adapter with a factory that builds MenuItem
 * holders on the layout. It then sends a floor exposure hit carrying the row position and the item
 * title.
 */
package com.alibaba.wireless.lst.page.profile.newprofile;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.lst.page.profile.MenuItem;
import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lst.page.profile.data.Menu;

import app.profile.home.MenuAdapter;
import app.profile.home.DestroyableHolder;
import app.tracking2.PageTracker;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import rx.functions.Func0;

public class NewProfileItem extends BaseFlexibleItem<NewProfileItem.ViewHolder> {

    public List<Menu> menus;
    public boolean hasBackground;
    public String title;
    /**
     * Weight sum for the content layout; it stays 4 unless setWeightSum3 changes it before
     * binding.
     */
    public int weightSum = 4;

    public NewProfileItem(List<Menu> menus, boolean hasBackground, String title) {
        this.menus = menus;
        this.hasBackground = hasBackground;
        this.title = title;
    }

    /**
     * Accepts any value despite its name; the new sum applies on the next bind.
     */
    public void setWeightSum3(int weightSum) {
        this.weightSum = weightSum;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_profile_item_new;
    }

    @Override
    public ViewHolder createViewHolder(final FlexibleAdapter adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(getLayoutRes(), viewGroup, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List list) {
        // Both branches set a background, so a recycled layout never keeps the other style.
        if (hasBackground) {
            ViewHolder.getContentLayout(holder).setBackgroundResource(R.drawable.p_profile_item_new_bg);
        } else {
            ViewHolder.getContentLayout(holder).setBackgroundColor(Color.WHITE);
        }
        // Cached in the view tag, so each content layout keeps one MenuAdapter across rebinds.
        if (ViewHolder.getContentLayout(holder).getTag(R.id.menubinder) == null) {
            MenuAdapter menuAdapter = new MenuAdapter(ViewHolder.getContentLayout(holder));
            ViewHolder.getContentLayout(holder).setTag(R.id.menubinder, menuAdapter);
        }
        MenuAdapter menuAdapter = (MenuAdapter) ViewHolder.getContentLayout(holder).getTag(R.id.menubinder);
        // Unlike the bar section, this weight sum is not derived from the menu count, so three
        // menus still get a sum of 4 unless setWeightSum3 changed it.
        ViewHolder.getContentLayout(holder).setWeightSum(weightSum);
        menuAdapter.update(new Func0<DestroyableHolder<Menu>>() {
            @Override
            public DestroyableHolder<Menu> call() {
                return new MenuItem(ViewHolder.getContentLayout(holder));
            }
        }, menus);
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit("Page_LST_mypage");
        hitBuilder.setControlName("Floors_Expose");
        hitBuilder.setSpm("a26eq.10712634.Floors_Expose." + position);
        hitBuilder.putProperty("obj_type","floor");
        // The title property is the title given at construction.
        hitBuilder.putProperty("title",title);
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
            contentLayout = (LinearLayout) view.findViewById(R.id.p_profile_items);
        }

        public static LinearLayout getContentLayout(ViewHolder holder) {
            return holder.contentLayout;
        }
    }
}
