/*
 * Builds a set of tab views from a list of TabInfo entries, keeps one tab marked selected, and
 * reports selections to a listener. createOrUpdate picks the scene to select, falling back to the
 * config default, and passes BottomTabConfig's tab list to bindData. bindData inflates a view for
 * each visible tab, then selects the tab whose scene matches sceneName, or else the first visible
 * tab. Clicks, bindData and selectTab all share selectedView. notifyTabClick chooses navigate or
 * select by navUrl and refreshes that tab's image slot.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.util2.CollectionUtils;
import barcode.tab.BottomTabConfig;

import java.util.List;

public class BarcodeTabLayout extends LinearLayout {
    /**
     * Scene that bindData marks as selected; it is compared with TabInfo.scene through
     * TextUtils.equals, so a null sceneName matches a tab whose scene is null.
     */
    public String sceneName;
    public OnTabActionListener onTabClickListener;
    public List<TabInfo> tabInfos;

    /**
     * Tab view currently marked selected; null after bindData when the only matching tab is
     * hidden.
     */
    public View selectedView;

    public BarcodeTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Runs in the constructor, so it precedes any createOrUpdate call that reads the default
        // scene and tab list from the same config.
        BottomTabConfig.refreshCrowdScenes();
    }

    @Pojo
    public static final class TabInfo {
        public String navUrl;
        public boolean showEdit;
        public String refUrl;
        public String tabImgUrl;
        public String text;
        public List<String> scanType;
        public String scene;
        public boolean showTab;
        public String tip;
        public String tabName;
    }

    /**
     * Scans the whole list without stopping early; a tab counts only if it is visible and has a
     * non-empty tabImgUrl. Example: [visible without image, hidden with image] gives false.
     */
    public final boolean hasImageTab(List<TabInfo> tabInfos) {
        boolean hasImageTab = false;
        for (TabInfo tabInfo : tabInfos) {
            if (!TextUtils.isEmpty(tabInfo.tabImgUrl) && tabInfo.showTab) {
                hasImageTab = true;
            }
        }
        return hasImageTab;
    }

    /**
     * A null list is ignored and the current tabs stay; otherwise the previous views are removed
     * before the new list is built.
     */
    public void bindData(List<TabInfo> tabInfos) {
        if (tabInfos == null) {
            return;
        }

        if (!CollectionUtils.isEmptyCollection(this.tabInfos)) {
            this.tabInfos.clear();
            removeAllViews();
        }
        this.tabInfos = tabInfos;

        View firstTab = null;
        TabInfo tabInfoFirst = null;

        boolean hasSelected = false;

        View view = null;
        // Hidden tabs get no view, so a hidden tab matching sceneName is reported with a null view.
        for (int i=0; i<tabInfos.size(); i++) {
            final TabInfo tabInfo = tabInfos.get(i);
            view = null;
            if (tabInfo.showTab) {
                view = createTabView(tabInfo);
                final View tabView = view;
                // Clicking the already selected view does nothing, so the listener is not told
                // twice about the same tab.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedView == v) {
                            return;
                        }
                        selectTab(tabView);
                        notifyTabClick(tabInfo, v);
                    }
                });
                // The image slot is decided against the whole list, so a tab without an image
                // still reserves space when another visible tab has one.
                updateTabImage(hasImageTab(tabInfos), view, tabInfo);

                addView(view);
            }

            // Remembers the first visible tab as the fallback selection.
            if (firstTab == null && view != null) {
                firstTab = view;
                tabInfoFirst = tabInfo;
            }
            // Every matching tab is marked selected and notified. If two tabs match, both carry
            // the selected flag, but selectedView ends on the later one.
            if (TextUtils.equals(tabInfo.scene, sceneName)) {
                selectedView = view;
                if (selectedView != null) {
                    selectedView.setSelected(true);
                }
                hasSelected = true;
                notifyTabClick(tabInfo, view);
            }
        }

        // With no match, the first visible tab is selected and notified; if every tab is hidden,
        // nothing is selected.
        if (!hasSelected && firstTab != null) {
            selectedView = firstTab;
            firstTab.setSelected(true);
            notifyTabClick(tabInfoFirst, firstTab);
        }
    }

    /**
     * A null scene is replaced by the config default before the tabs are rebuilt.
     */
    public void createOrUpdate(String sceneName) {
        this.sceneName = sceneName;
        if (sceneName == null) {
            this.sceneName = BottomTabConfig.getDefaultScene();
        }

        bindData(BottomTabConfig.getBottomTabs());
    }

    public void setOnTabClickListener(OnTabActionListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Clears the old tab's selected flag before setting the new one.
     */
    public final void selectTab(View view) {
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = view;
        view.setSelected(true);
    }

    public final View createTabView(TabInfo tabInfo) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.scan_tab_layout, this, false);
        TextView txt = (TextView) view.findViewById(R.id.scan_tab_layout_txt);
        txt.setText(tabInfo.text);

        return view;
    }

    /**
     * A non-empty navUrl sends onTabNavigate and anything else sends onTabSelect; with no listener
     * only the image refresh runs, and a null view skips it.
     */
    public final void notifyTabClick(TabInfo tabInfo, View view) {
        if (!TextUtils.isEmpty(tabInfo.navUrl)) {
            if (onTabClickListener != null) {
                onTabClickListener.onTabNavigate(tabInfo, view);
            }
        } else {
            if (onTabClickListener != null) {
                onTabClickListener.onTabSelect(tabInfo, view);
            }
        }
        if (view != null) {
            boolean hasImageTab = hasImageTab(tabInfos);
            updateTabImage(hasImageTab, view, tabInfo);
        }
    }

    /**
     * With an image URL the slot is shown and loaded. Without one it becomes INVISIBLE, which
     * keeps its space, when some visible tab has an image, and GONE otherwise.
     */
    public final void updateTabImage(boolean hasImageTab, View view, TabInfo tabInfo) {
        if (!TextUtils.isEmpty(tabInfo.tabImgUrl)) {
            view.findViewById(R.id.scan_tab_layou_img).setVisibility(VISIBLE);
            TUrlImageView image = view.findViewById(R.id.scan_tab_layou_img);
            image.setVisibility(View.VISIBLE);
            image.setImageUrl(tabInfo.tabImgUrl);
        } else {
            int visibility = hasImageTab ? INVISIBLE : GONE;
            view.findViewById(R.id.scan_tab_layou_img).setVisibility(visibility);
        }
    }

    /**
     * The view argument can be null when the notified tab is hidden.
     */
    public interface OnTabActionListener {
        void onTabNavigate(TabInfo info, @Nullable View view);
        void onTabSelect(TabInfo info, @Nullable View view);
    }
}
