/*
 * A RecyclerView that shows one side of the profile toolbar as NewNavigationBarItem icons. bind
 * picks the left or right menu list, hides the view when that list is empty, and rebuilds the
 * items. scrollListener fades the icons beyond the fixed count as scroll progress drops, and hides
 * every item's title at zero. Detaching from the window releases each item's subscriptions.
 */
package com.alibaba.wireless.lst.page.profile.newprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.profile.data.NavigationBarMenu;
import com.alibaba.wireless.lst.page.profile.data.ProfileModel;

import app.profile.home.FloatListener;
import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewNavigationBarView extends RecyclerView {

    public static final String TYPE_LEFT = "left";
    public static final String TYPE_RIGHT = "right";

    public FlexibleAdapter<NewNavigationBarItem> adapter;
    /**
     * Filled only by bind, which clears and refills it in place before notifying the adapter.
     */
    public List<NewNavigationBarItem> items = new ArrayList<>();

    /**
     * Number of leading icons that scrollListener keeps fully opaque; 0 means every icon fades.
     */
    public int showCount;

    public NewNavigationBarView(Context context) {
        this(context, null);
    }

    public NewNavigationBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewNavigationBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAdapter();
    }

    public final void setupAdapter() {
        setAdapter(adapter = new LstFlexibleAdapter<>(items));
    }

    public void bind(ProfileModel.NavigationBar bar, String type) {
        // Any type other than TYPE_LEFT or TYPE_RIGHT leaves data null.
        List<NavigationBarMenu> data = null;
        if (TYPE_LEFT.equals(type)) {
            data = bar.leftHeadMenuList;
        } else if (TYPE_RIGHT.equals(type)) {
            data = bar.rightHeadMenuList;
        }

        if (CollectionUtils.isEmptyCollection(data)) {
            setVisibility(GONE);
            return;
        }
        // The show count always comes from rightHeadMenuShowCount, whatever the side; a missing
        // or non-numeric value keeps no icon fixed.
        try {
            showCount = Integer.valueOf(bar.rightHeadMenuShowCount);
        } catch (NumberFormatException e) {
            showCount = 0;
        }

        setVisibility(VISIBLE);

        items.clear();
        for (int idx = 0; idx < data.size(); ++idx) {
            final NavigationBarMenu menu = data.get(idx);
            NewNavigationBarItem item = new NewNavigationBarItem(menu);
            items.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    // Items beyond showCount fade with the progress and are disabled once fully hidden
    public FloatListener scrollListener = new FloatListener() {
        @Override
        public void onProgress(float percent) {
            // Indices here are the layout manager's attached children, not adapter positions. With
            // showCount 2 and percent 0.5, children 0 and 1 stay at alpha 1, and child 2 is drawn
            // at alpha 0.5 and stays enabled. At percent 0, child 2 becomes fully transparent and
            // is disabled.
            for (int i = 0; i < getLayoutManager().getChildCount(); ++i) {
                View child = getLayoutManager().getChildAt(i);

                if (i < showCount) {
                    child.setAlpha(1);
                } else {
                    child.setAlpha(percent);
                    if(percent == 0.0) {
                        child.setEnabled(false);
                    } else {
                        child.setEnabled(true);
                    }
                }
            }
            // Titles change for every item, including the fixed ones, and are hidden only at
            // exactly 0; any nonzero progress shows them.
            for(int i = 0; i< items.size(); i++){
                NewNavigationBarItem.VisibilityListener listener = items.get(i).getVisibilityListener();
                if(listener != null){
                    if(percent == 0.0) {
                        listener.onVisibilityChanged(View.INVISIBLE);
                    } else {
                        listener.onVisibilityChanged(View.VISIBLE);
                    }
                }
            }
        }
    };

    public FloatListener getListener() {
        return scrollListener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each item's subscriptions end here; the items list itself is kept.
        for (NewNavigationBarItem item : items) {
            item.unsubscribe();
        }
    }
}
