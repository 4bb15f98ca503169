/*
 * Builds one adapter row that holds a weighted horizontal strip of menu entries. The row's
 * LinearLayout stores a MenuAdapter in a view tag; it is created on the first bind and reused when
 * the view is recycled. Each bind copies weightSum onto the layout and passes the menus list, with
 * a MenuItem factory, to that adapter.
 */
package com.alibaba.wireless.lst.page.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.lst.page.profile.data.Menu;

import app.profile.home.DestroyableHolder;
import app.profile.home.MenuAdapter;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import rx.functions.Func0;

public class ProfileItem extends BaseFlexibleItem<ProfileItem.ViewHolder> {

    public List<Menu> menus;

    public ProfileItem(List<Menu> menus) {
        this.menus = menus;
    }

    /**
     * Defaults to 4 and is applied on every bind, so a setWeightSum call takes effect at the next
     * bind.
     */
    public int weightSum = 4;

    public void setWeightSum(int weightSum) {
        this.weightSum = weightSum;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_profile_item;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * Two items built from the same menus list still count as different items in any equals-based
     * lookup.
     */
    @Override
    public boolean equals(Object o) {
        // Equal only to itself.
        return this == o;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        // The binder is kept on the layout under R.id.menubinder, so it lives as long as the
        // recycled view, not as long as this item.
        MenuAdapter<DestroyableHolder<Menu>, Menu> adapter1 = (MenuAdapter<DestroyableHolder<Menu>, Menu>) ViewHolder.getItemLayout(holder).getTag(R.id.menubinder);
        if (adapter1 == null) {
            adapter1 = new MenuAdapter<>(ViewHolder.getItemLayout(holder));
            ViewHolder.getItemLayout(holder).setTag(R.id.menubinder, adapter1);
        }
        adapter1 = (MenuAdapter<DestroyableHolder<Menu>, Menu>) ViewHolder.getItemLayout(holder).getTag(R.id.menubinder);
        ViewHolder.getItemLayout(holder).setWeightSum(weightSum);
        // The factory builds a MenuItem on the same layout whenever the adapter needs a holder for
        // a menu.
        adapter1.update(new Func0<DestroyableHolder<Menu>>() {
            @Override
            public DestroyableHolder<Menu> call() {
                return new MenuItem(ViewHolder.getItemLayout(holder));
            }
        }, menus);
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public LinearLayout itemLayout;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            itemLayout = (LinearLayout) view.findViewById(R.id.p_profile_items);
        }
        
        public static LinearLayout getItemLayout(ViewHolder viewholder) {
            return viewholder.itemLayout;
        }
    }
}
