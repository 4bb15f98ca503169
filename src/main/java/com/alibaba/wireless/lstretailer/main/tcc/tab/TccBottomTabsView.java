/*
 * Horizontal bottom bar that builds one equal-width tab per entry of a TabListModel and reports
 * taps to a listener. The constructor feeds TabConfigManager's current model to initWithModel. If
 * applyModel rejects it (null list, null entry or an icon that fails to load), the bar is rebuilt
 * from the default model, which is loaded once and cached. tabModels, tabItems and the child views
 * are filled together, so index i means the same tab in all three, and the name lookups rely on
 * that. A tap only forwards the tab's name; highlighting goes through setHighLight, which
 * recolours every tab.
 */
package com.alibaba.wireless.lstretailer.main.tcc.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.lst.page.main.R;

import app.tabs.config.TabConfigManager;
import app.tracking2.PageTracker;
import app.uiconfig.UiImageUtil;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TccBottomTabsView extends LinearLayout implements View.OnClickListener {
    public TabListModel defaultModel;
    public TabListModel currentModel;
    /**
     * Index of the tab last passed to highlightTab; it starts at 0 and clearTabs does not reset
     * it.
     */
    public int highLightIndex = 0;

    public List<TabListModel.TccTabModel> tabModels = new LinkedList<>();
    public List<TabItem> tabItems;

    public TabClickListener tabClickListener;

    public TccBottomTabsView(Context context) {
        this(context, null);
    }

    public TccBottomTabsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TccBottomTabsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        tabItems = new ArrayList<>();

        initWithModel(TabConfigManager.getInstance().getTabModel(context));
    }

    private TabListModel getDefaultModel() {
        if (defaultModel == null) {
            // Loaded on first use only, then reused by later fallbacks.
            defaultModel = TabConfigManager.getInstance().loadTabModel(getContext());
        }
        return defaultModel;
    }

    /**
     * 传入外部数据界面化，成功失败
     */
    public final boolean applyModel(TabListModel tabListModel) {
        clearTabs();
        // Set before the checks, so after a failure the tabs added so far remain until the caller
        // clears them, as initWithModel does.
        currentModel = tabListModel;

        // A null list fails; an empty list succeeds with no tabs, since clickTab(0) and
        // setHighLight are then skipped.
        if (tabListModel.tabList == null) {
            return false;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (TabListModel.TccTabModel tabModel : tabListModel.tabList) {
            if (tabModel == null) {
                // A null entry is logged as a config error and aborts the whole model.
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("BottomBar");
                builder.putProperty("configError", "true");
                builder.putProperty("tab", "null");
                builder.send2();
                return false;
            }

            tabModels.add(tabModel);

            TabItem item = new TabItem();

            item.normalIcon = UiImageUtil.loadBitmap(getContext(), tabModel.normalImage);
            item.selectedIcon = UiImageUtil.loadBitmap(getContext(), tabModel.selectedImage);
            item.tabModel = tabModel;

            // Both icons must decode; one missing image rejects the whole model and logs an image
            // error.
            if (item.normalIcon != null && item.selectedIcon != null) {
                View view = layoutInflater.inflate(R.layout.bottom_tab_item, null);
                // Zero width with weight 1 splits the row evenly: with four tabs, each gets a
                // quarter.
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                addView(view, lp);
                view.setOnClickListener(this);
                // The tag carries the tab name that onClick reports.
                view.setTag(tabModel.name);
                item.tabView = view;

                tabItems.add(item);
            } else {
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("BottomBar");
                builder.putProperty("imgDownloadError", "true");
                builder.send2();
                return false;
            }
        }

        // Notifies the listener about the first tab, then setHighLight paints it as selected.
        clickTab(0);

        if (tabModels.size() > 0) {
            setHighLight(tabModels.get(0).name);
        }
        return true;
    }

    /**
     * Recycles each item's bitmaps unless already recycled, so they must not be drawn afterwards,
     * then empties the views, both lists and currentModel.
     */
    public void clearTabs() {
        for (TabItem tabItem : tabItems) {
            if (tabItem.normalIcon != null && !tabItem.normalIcon.isRecycled()) {
                tabItem.normalIcon.recycle();
            }
            if (tabItem.selectedIcon != null && !tabItem.selectedIcon.isRecycled()) {
                tabItem.selectedIcon.recycle();
            }
            tabItem.tabView = null;
        }
        removeAllViews();
        tabItems.clear();
        currentModel = null;
        tabModels.clear();
    }

    public boolean initWithModel(TabListModel tabListModel) {
        clearTabs();
        // The outcome is logged as a valid hit.
        boolean isValid = applyModel(tabListModel);
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("BottomBar");
        builder.putProperty("valid", isValid ? "true" : "false");
        builder.send2();
        if (!isValid) {
            // On failure the default model replaces it; false is returned even when the default
            // applies, and the default's own result is not checked.
            clearTabs();
            applyModel(getDefaultModel());
            return false;
        }
        return true;
    }

    /*
    index 和 name 都要支持
     */
    public void clickTab(String name) {
        // Relies on tabItems and the children sharing indexes; name must be non-null, and the
        // first match wins.
        for (int i = 0; i < tabItems.size(); ++i) {
            if (name.equals(tabItems.get(i).tabModel.name)) {
                onClick(getChildAt(i));
                break;
            }
        }
    }

    public void clickTab(final int index) {
        // An index at or beyond the child count is ignored.
        if (getChildCount() > index) {
            onClick(getChildAt(index));
        }
    }

    /**
     * Walks every tab: the matching view gets its selected colour, selected icon and a scale
     * animation and becomes highLightIndex, while all others get their normal colour and icon. If
     * no child matches, every tab is drawn normal and highLightIndex keeps its value.
     */
    public final void highlightTab(View needHighlight) {
        if (currentModel == null) {
            return;
        }

        for (int i = 0; i < tabModels.size(); i++) {
            TabListModel.TccTabModel tabModel = tabModels.get(i);
            View tabView = getChildAt(i);
            TabItem tabItem = tabItems.get(i);
            ImageView imageView = (ImageView) tabView.findViewById(R.id.tab_img);
            TextView textView = (TextView) tabView.findViewById(R.id.tab_text);
            if (tabView == needHighlight) {
                highLightIndex = i;
                textView.setText(tabModel.title);
                int color;
                try {
                    // Any parse failure, such as a null or malformed colour string, falls back to
                    // the fixed default colour.
                    color = Color.parseColor(tabModel.selectedColor);
                } catch (Exception e) {
                    color = Color.parseColor("#FF4D00");
                }
                textView.setTextColor(color);
                imageView.setImageBitmap(tabItem.selectedIcon);
                tabView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.scale_big_small));
            } else {
                textView.setText(tabModel.title);
                int color;
                try {
                    color = Color.parseColor(tabModel.normalColor);
                } catch (Exception e) {
                    color = Color.parseColor("#777777");
                }
                textView.setTextColor(color);
                imageView.setImageBitmap(tabItem.normalIcon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (tabClickListener != null) {
            // Only forwards the view and its name tag; the listener decides whether to call
            // setHighLight.
            tabClickListener.onBottomTabClick(v, v.getTag().toString());
        }
    }

    public int getHighLightIndex() {
        return highLightIndex;
    }

    public List<TabListModel.TccTabModel> getTabList() {
        // Returns the model's own list, not a copy.
        return currentModel != null ? currentModel.tabList : null;
    }

    public TabListModel.TccTabModel getTccTabModel(String name) {
        if (currentModel == null || CollectionUtils.isEmptyCollection(currentModel.tabList)) {
            return null;
        }
        // Searches the model list by name; the first match wins, and the result is null when none
        // matches.
        for (TabListModel.TccTabModel tabModel : currentModel.tabList) {
            if (name.equals(tabModel.name)) {
                return tabModel;
            }
        }
        return null;
    }

    public int getTabListSize() {
        return currentModel != null && !CollectionUtils.isEmptyCollection(currentModel.tabList) ? currentModel.tabList.size() : 0;
    }

    public void setHighLight(String name) {
        if (currentModel == null) {
            return;
        }

        // Each matching name triggers highlightTab, so with duplicate names the last match ends up
        // selected.
        for (int i = 0; i < tabModels.size(); i++) {
            View tabView = getChildAt(i);
            if (name.equals(tabModels.get(i).name)) {
                highlightTab(tabView);
            }
        }
    }

    public BadgeView getTabRedDot(String name) {
        if (currentModel == null) {
            return null;
        }

        for (int i = 0; i < tabModels.size(); i++) {
            TabListModel.TccTabModel tabModel = tabModels.get(i);
            View tabView = getChildAt(i);
            if (name.equals(tabModel.name)) {
                // The badge view inside the tab's layout; the method returns null when no tab has
                // that name or before any model is applied.
                return (BadgeView) tabView.findViewById(R.id.tab_red_dot);
            }
        }
        return null;
    }

    public void setTabClickListener(TabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * Per-tab record pairing the inflated view with its model and decoded icons; the bitmaps
     * belong to this bar and are recycled in clearTabs.
     */
    public class TabItem {
        public View tabView;
        public TabListModel.TccTabModel tabModel;
        public Bitmap normalIcon;
        public Bitmap selectedIcon;
    }

    /**
     * Receives the tapped tab view and its name.
     */
    public interface TabClickListener {
        void onBottomTabClick(View view, String tabName);
    }
}
