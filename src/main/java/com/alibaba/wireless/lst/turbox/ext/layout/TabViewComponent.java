/*
 * Builds a vertical view that puts a tab strip above a swipeable pager, where every tab shows the
 * same content component, configured by the "content" entry and fed that tab's "dsParams" map.
 * createView reads the config into fields that the inner page adapter, the tab configurer and the
 * page listener all share, so it must run before any of them is used. The adapter creates pages
 * only when the pager asks for them, caches them in pageViews by position and hands back the same
 * view later. Selecting a cached page rebinds it with its tab's params, and events from pages are
 * forwarded to the content component.
 */
package com.alibaba.wireless.lst.turbox.ext.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.turbox.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.google.android.material.tabs.TabLayout;

import app.template.view.RenderEngineHolder;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import d.c.f.e0.w.d.callback.ViewBinder;
import app.ui.helper.DensityUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabViewComponent implements ComponentViewFactory {

    /**
     * Resolved from contentModel.name through the default render engine; it creates and binds
     * every page and receives forwarded events.
     */
    public ComponentViewFactory contentComponent;
    public ComponentModel contentModel;
    public ViewPager viewPager;
    /**
     * Holds one view per position and is never cleared, so a page keeps its view and state after
     * the pager drops it from the container.
     */
    public Map<Integer, View> pageViews = new HashMap<>();
    public TabLayout tabLayout;
    /**
     * One map per tab: "title" is the tab label and "dsParams" the params a page is created or
     * rebound with; its size is the page count.
     */
    public List<Map<String, Object>> titles;
    /**
     * Read from the config key "fixedModel"; only Boolean.TRUE selects fixed tabs, while null or
     * false gives scrollable tabs.
     */
    public Boolean fixedMode;
    public int currentPage;

    @Override
    public View createView(Context viewContext, ComponentModel componentModel) {
        // These casts are unchecked, so the config values must already have these types or a
        // ClassCastException is thrown here.
        titles = (List<Map<String, Object>>) componentModel.config.get("titles");
        fixedMode = (Boolean) componentModel.config.get("fixedModel");
        // "content" must be a ComponentModel or a JSONObject; anything else gives null, and the
        // next line reads its name.
        contentModel = toComponentModel(componentModel.config.get("content"));
        contentComponent = RenderEngineHolder.getDefaultEngine().getFactory(contentModel.name);

        LinearLayout rootContainer = new LinearLayout(viewContext);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        tabLayout = new TabLayout(viewContext);
        viewPager = new ViewPager(viewContext);
        // The children stack top to bottom as divider, tab strip, divider, pager.
        rootContainer.addView(createDivider(viewContext));
        rootContainer.addView(tabLayout);
        rootContainer.addView(createDivider(viewContext));
        rootContainer.addView(viewPager, new ViewPager.LayoutParams());

        PageAdapter pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // If the selected position has no cached page yet, nothing is bound here;
                // instantiateItem later builds it with the same params.
                if (pageViews.get(position) == null) {
                    return;
                }
                // Rebind the cached page with the data source params of the selected tab
                Map<String, Object> title = titles.get(position);
                Map dsParams = (Map) title.get("dsParams");
                contentComponent.bindView(pageViews.get(position), dsParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Order matters: configure enables smooth scrolling, then setSmoothScroll(false) turns it
        // off again. bindPager calls setupWithViewPager, which builds one tab per adapter page
        // with getPageTitle as its text.
        TabConfigurer tabConfigurer = new TabConfigurer(tabLayout);
        tabConfigurer
                .configure()
                .setSmoothScroll(false)
                .bindPager(viewPager);

        // The first state set that matches wins: a selected tab gets the red color, and the empty
        // set matches every other state.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.parseColor("#DF2211"), viewContext.getResources().getColor(R.color.color_333333)});
        // This loop runs after bindPager because the tabs exist only once setupWithViewPager has
        // filled them. Each label is swapped for a TextView sized in dip, which ignores the user's
        // font scale.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            TextView textView = new TextView(viewContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(colorStateList);
            textView.setText(tab.getText());
            tab.setCustomView(textView);
        }

        return rootContainer;
    }

    @Override
    public void bindView(View view, Object data) {

    }

    @Override
    public void unbindView(View view, Object data) {
    }

    @Override
    public void dispatchEvent(View clickedView, Object data) {
        // The content factory is used through its ViewBinder type; with no factory the event is
        // dropped.
        ViewBinder viewBinder = contentComponent;
        if (viewBinder != null) {
            viewBinder.dispatchEvent(clickedView, data);
        }
    }

    /**
     * A JSONObject is mapped field by field onto ComponentModel by fastjson; null or any other
     * type returns null.
     */
    public final ComponentModel toComponentModel(Object obj) {
        if (obj instanceof ComponentModel) {
            return (ComponentModel) obj;
        } else if (obj instanceof JSONObject) {
            return JSON.toJavaObject((JSONObject) obj, ComponentModel.class);
        }
        return null;
    }

    /**
     * A full-width line one dp high, converted to pixels by DensityUtil2.dp2px, set between the
     * header parts.
     */
    public final View createDivider(Context context) {
        View divider = new View(context);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(context, 1)));
        divider.setBackgroundColor(Color.parseColor("#DCDEE3"));
        return divider;
    }

    /**
     * A non-static inner class, so it reads titles, contentModel and pageViews from the enclosing
     * component.
     */
    public class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titles.size();
        }

        /**
         * instantiateItem returns the page view itself as the key object, so identity comparison
         * is enough.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * A ListViewComponent gets the tab's dsParams when the page is created; any other factory
         * builds the page from contentModel alone. Position 0 is bound with null data as soon as
         * it is created, since the selection listener is not called for the page shown first.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            if (pageViews.get(position) == null) {
                Map<String, Object> meta = titles.get(position);
                Map dsParams = (Map) meta.get("dsParams");

                if (contentComponent instanceof ListViewComponent) {
                    ListViewComponent listViewComponent = (ListViewComponent) contentComponent;
                    view = listViewComponent.createViewWithParams(container.getContext(), contentModel, dsParams);
                    if (position == 0) {
                        contentComponent.bindView(view, null);
                    }
                } else {
                    view = contentComponent.createView(container.getContext(), contentModel);
                }

                pageViews.put(position, view);
            } else {
                view = pageViews.get(position);
            }
            // A cached view was taken out of the container by destroyItem, so it has no parent
            // when it is added again.
            container.addView(view);
            return view;
        }

        /**
         * Removes the page from the container only; the view stays in pageViews for reuse.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * The "title" value must be a String or the cast throws.
         */
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return (String) titles.get(position).get("title");
        }
    }

    public class TabConfigurer {

        public final TabLayout tabLayout;
        public TabConfigurer(@NonNull TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        public TabConfigurer setSmoothScroll(boolean smoothScroll) {
            tabLayout.setSmoothScrollingEnabled(smoothScroll);
            return this;
        }

        /**
         * Reads the outer fixedMode, so it needs createView to have set that field first. The text
         * colors set here apply only to the default tab views, which createView later replaces
         * with its own TextViews.
         */
        public TabConfigurer configure() {
            tabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            tabLayout.setSmoothScrollingEnabled(true);
            if (Boolean.TRUE.equals(fixedMode)) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#DF2211"));
            tabLayout.setTabTextColors(Color.parseColor("#333333"), Color.parseColor("#DF2211"));
            return this;
        }

        /**
         * With a null pager no tabs are created, and the loop in createView then finds none.
         */
        public TabConfigurer bindPager(@Nullable ViewPager viewPager) {
            if (viewPager != null) {
                tabLayout.setupWithViewPager(viewPager);
            }
            return this;
        }
    }
}
