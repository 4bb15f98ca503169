/*
 * Builds a row of category tabs from a list of category records and reports which category the
 * user picks through a callback. The constructor finds the TabLayout inside the given container.
 * setupTabs installs the selection listener that styles tabs and reports picks, and showCategories
 * fills the tabs. Each tab's custom view carries its CategoryInfo as a tag, which the listener
 * reads back to send a tracking hit and pass the category id to the callback.
 */
package app.pos.refill;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.AButton;
import com.alibaba.wireless.lst.page.main.R;
import com.alibaba.wireless.lstretailer.main.pos.PosRefillResponseModel;
import com.google.android.material.tabs.TabLayout;

import app.tracking2.PageTracker;
import app.ui.tabs.TabLayoutBuilder;

import java.util.List;

import rx.functions.Action1;

/**
 * Represents the category tabs
 */
public class CategoryTabsHolder {
    public FrameLayout container;
    public final TabLayout tabLayout;
    public Action1<String> categoryCallback;

    public CategoryTabsHolder(FrameLayout categoryTabsContainer, Action1<String> categoryCallback) {
        this.container = categoryTabsContainer;
        this.tabLayout = (TabLayout) container.findViewById(R.id.tabs_categories);
        this.categoryCallback = categoryCallback;
    }

    public void showCategories(List<PosRefillResponseModel.CategoryInfo> categoryInfoList, String currentCategoryId) {
        // Tabs are rebuilt only when the current id is the literal "-9999"; any other id,
        // including null, leaves the existing tabs untouched.
        if ("-9999".equals(currentCategoryId)) {
            tabLayout.removeAllTabs();
            // A null list throws a NullPointerException here, and an empty list leaves the layout
            // with no tabs.
            for (int i = 0; i < categoryInfoList.size(); i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                TextView textView = new AButton(container.getContext());
                textView.setText(categoryInfoList.get(i).name);
                textView.setTextSize(13);
                textView.setGravity(Gravity.CENTER);
                // The background starts cleared so every tab looks unselected; the selected look
                // is applied only by the listener from setupTabs.
                textView.setBackgroundDrawable(null);
                tab.setCustomView(textView);
                // The listener reads this tag back to find the category id for tracking and for
                // the callback.
                textView.setTag(categoryInfoList.get(i));
                // With the standard TabLayout, the first tab added to an empty layout becomes
                // selected, so if setupTabs has already run, the listener fires for it.
                tabLayout.addTab(tab);
            }
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public CategoryTabsHolder setupTabs() {
        TabLayoutBuilder builder = new TabLayoutBuilder(tabLayout);
        builder.setFixedMode();
        builder.setSmoothScrolling(false);
        builder.setTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView customView = (TextView) tab.getCustomView();
                customView.setBackgroundDrawable(container.getResources().getDrawable(R.drawable.pos_tab_background));
                // Selected tabs get opaque white text on the pos_tab_background drawable.
                customView.setTextColor(0XFFFFFFFF);

                final PosRefillResponseModel.CategoryInfo categoryInfo = (PosRefillResponseModel.CategoryInfo) customView.getTag();
                // Tabs without a CategoryInfo tag are still restyled, but send no tracking hit and
                // do not call the callback.
                if (categoryInfo != null) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LSTPosBuhuo_List");
                    hitBuilder.setControl("ClickCategory");
                    hitBuilder.putProperty("spm", "a26eq.13237426.ClickCategory.1");
                    hitBuilder.putProperty("categoryId", categoryInfo.id);
                    hitBuilder.send2();
                    categoryCallback.call(categoryInfo.id);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView customView = (TextView) tab.getCustomView();
                customView.setBackgroundDrawable(null);
                // Restores the plain look that showCategories gives each new tab.
                customView.setTextColor(container.getResources().getColor(R.color.color_333333));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        builder.build();
        return this;
    }
}
