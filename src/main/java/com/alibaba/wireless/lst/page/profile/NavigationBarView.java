/*
 * RecyclerView that shows one side of the profile header toolbar. bind picks the left or right
 * menu list from ProfileModel.NavigationBar and hides the view when that list is empty. Otherwise
 * it rebuilds one NavigationBarItem per menu. alphaListener fades icons past the first
 * rightShowCount by the progress it receives and disables them at zero. Detaching ends every
 * item's subscriptions.
 */
package com.alibaba.wireless.lst.page.profile;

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

public class NavigationBarView extends RecyclerView {

    public static final String TYPE_LEFT = "left";
    public static final String TYPE_RIGHT = "right";

    public List<NavigationBarItem> items = new ArrayList<>();
    public FlexibleAdapter<NavigationBarItem> adapter;

    /**
     * Leading children that stay fully opaque and enabled whatever the progress is.
     */
    public int rightShowCount;

    public FloatListener alphaListener = new FloatListener() {
        @Override
        public void onProgress(float progress) {
            // Works on attached children in layout-manager order. With rightShowCount 2 and
            // progress 0.4, children 0 and 1 keep alpha 1, and the rest get 0.4 and stay enabled.
            // At progress 0 they are invisible and disabled.
            for (int i = 0; i < getLayoutManager().getChildCount(); i++) {
                View child = getLayoutManager().getChildAt(i);
                //固定始终显示count个 icon，如果超出不做处理
                if (i < rightShowCount){
                    child.setAlpha(1);
                } else {
                    child.setAlpha(progress);
                    if (progress == 0){
                        child.setEnabled(false);
                    } else {
                        child.setEnabled(true);
                    }
                }
            }
        }
    };

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAdapter();
    }

    public final void setupAdapter() {
        // The adapter wraps items directly, so bind only has to refill the list and notify.
        adapter = new LstFlexibleAdapter<NavigationBarItem>(items);
        setAdapter(adapter);
    }

    public void bind(ProfileModel.NavigationBar bar, String type) {

        List<NavigationBarMenu> menus = null;
        // An unknown type leaves menus null, which hides the view just as an empty list does.
        if (TYPE_LEFT.equals(type)) {
            menus = bar.leftHeadMenuList;
        } else if (TYPE_RIGHT.equals(type)) {
            menus = bar.rightHeadMenuList;
        }

        if (CollectionUtils.isEmptyCollection(menus)) {
            setVisibility(GONE);
            return;
        }

        //右侧固定显示icon个数
        try {
            // A null or non-numeric count throws NumberFormatException and gives 0, so every icon
            // follows the progress.
            rightShowCount = Integer.valueOf(bar.rightHeadMenuShowCount);
        } catch (NumberFormatException e) {
            rightShowCount = 0;
        }

        setVisibility(VISIBLE);
        // Items are rebuilt from scratch on each bind, so new NavigationBarItem objects hold fresh
        // subscription sets.
        items.clear();
        NavigationBarMenu menu;
        NavigationBarItem item;
        for (int i = 0; i < menus.size(); i++) {
            menu = menus.get(i);
            item = new NavigationBarItem(menu);
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public FloatListener getListener() {
        return alphaListener;
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends each current item's subscriptions for good; the items stay in the list.
        for (NavigationBarItem item : items) {
            item.unsubscribeAll();
        }
    }
}
