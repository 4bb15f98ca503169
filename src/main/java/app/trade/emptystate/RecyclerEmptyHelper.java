/*
 * Gives a RecyclerView a vertical linear layout and a FlexibleAdapter built over the helper's own
 * items list, then rebuilds that list with an EmptyItem followed by any supplied items.
 * showEmptyView stores the placeholder text and toggles the view's visibility. refreshItems does
 * nothing until a non-empty text is stored, so showEmptyView(true, text) must run first. The
 * listener set through setEmptyClickListener is handed to each new EmptyItem.
 */
package app.trade.emptystate;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.trade.items.EmptyItem;
import com.alibaba.wireless.widget.LinearLayoutManager;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class RecyclerEmptyHelper {
    public RecyclerView recyclerView;
    public ArrayList<AbstractFlexibleItem> items;
    public FlexibleAdapter<AbstractFlexibleItem> adapter;
    public String emptyText = null;

    public View.OnClickListener clickListener = null;

    public RecyclerEmptyHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(recyclerView.getContext());
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(layoutManager2);

        this.items = new ArrayList<>();
        // The adapter is built over the same items list that refreshItems later clears and
        // refills.
        this.adapter = new FlexibleAdapter<>(items);
        this.recyclerView.setAdapter(adapter);
    }

    public void showEmptyView(boolean show, String text) {
        // This guard only matters if the public field was reset to null, since the constructor
        // already dereferences the view.
        if (this.recyclerView == null) return;
        if (show) {
            this.emptyText = text;
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.GONE);
        }
    }

    public void setEmptyClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void refreshItems(List<AbstractFlexibleItem> refreshItems) {
        // While emptyText is null or empty, the list is left untouched and the adapter is not
        // notified.
        if (TextUtils.isEmpty(emptyText)) {
            return;
        }

        items.clear();
        // The placeholder always occupies the first position, ahead of any refreshed items.
        items.add(new EmptyItem(emptyText, clickListener));

        if (!CollectionUtils.isEmptyCollection(refreshItems)) {
            items.addAll(refreshItems);
        }

        adapter.notifyDataSetChanged();
    }
}
