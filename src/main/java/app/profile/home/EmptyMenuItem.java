/*
 * A placeholder list row that inflates a fixed empty-menu layout and binds no data;
 * MenuPresenterImpl shows it alone when no menu group is loaded.
 */
package app.profile.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.profile.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class EmptyMenuItem extends AbstractFlexibleItem {
    @Override
    public int getLayoutRes() {
        return R.layout.expand_menu_empty;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new EmptyViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) { }

    @Override
    public boolean equals(Object o) {
        // Returning false means no item, not even this one, counts as equal to this item when the
        // adapter compares items.
        return false;
    }


    public class EmptyViewHolder extends FlexibleViewHolder {

        public EmptyViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
