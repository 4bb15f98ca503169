/*
 * Shows the "more" menu entries as a vertical list inside a dimmed popup. The layout is inflated
 * from XML, and onFinishInflate builds the adapter over menuItems. showBelow then fills the list
 * through notifyData, places the arrow image relative to the anchor, and shows the panel as a
 * drop-down under the anchor. Each entry's click listener calls exitAction, which showBelow sets
 * to dismiss that popup.
 */
package com.alibaba.wireless.lst.page.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.widgets.LstDividerItemDecoration;
import com.alibaba.wireless.lst.page.LstFlexibleAdapter;
import com.alibaba.wireless.lst.page.profile.data.NavigationBarMenu;

import app.util3.ScreenUtil2;
import app.ui.dialog.PopupHelper;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

public class MoreMenuLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Backing list shared with the adapter; notifyData only appends to it and never clears it.
     */
    public List<AbstractFlexibleItem> menuItems = new ArrayList<>();

    public RecyclerView recyclerView;
    /**
     * Created in onFinishInflate, so notifyData works only on an instance inflated from XML.
     */
    public FlexibleAdapter<AbstractFlexibleItem> adapter;

    public Action0 exitAction;

    public MoreMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {

    }

    private void setExitAction(Action0 action) {
        this.exitAction = action;
    }


    /**
     * 将更多menuItem 以popupWindown依附到 anchorView
     */
    public static MoreMenuLayout showBelow(View anchorView, int xOff, int yOff, List<NavigationBarMenu> menus) {

        Context context = anchorView.getContext();
        // 150dp minus half the anchor width. At density 3 with a 120px anchor, this is 450 - 60 =
        // 390px.
        int offset = ScreenUtil2.dpToPx(150) - anchorView.getWidth() / 2;

        View rootView = anchorView.getRootView();

        MoreMenuLayout layout = (MoreMenuLayout) LayoutInflater.from(context).inflate(R.layout.profile_layout_more_menu, (ViewGroup) rootView, false);
        layout.notifyData(menus);

        ImageView imageView = (ImageView) layout.findViewById(R.id.more_layout_triangle);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Arrow left margin is offset minus half of 12dp plus 10dp. Continuing the example at
        // density 3: 390 - 18 + 30 = 402px.
        params.leftMargin = offset - ScreenUtil2.dpToPx(12) / 2 + ScreenUtil2.dpToPx(10);
        imageView.setLayoutParams(params);


        PopupHelper helper = PopupHelper.create(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        helper.setDismissOnTouch();
        helper.setDimAmount(0.5f);
        final PopupWindow popupWindow = helper.buildPopup();
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        popupWindow.showAsDropDown(anchorView, xOff, yOff);
        // Set after the popup is shown. Entry listeners read exitAction only when clicked, so
        // items built earlier by notifyData still dismiss this popup.
        layout.setExitAction(new Action0() {
            @Override
            public void call() {
                popupWindow.dismiss();
            }
        });

        return layout;
    }

    /**
     * 构建更多menu item
     */
    public void notifyData(List<NavigationBarMenu> menus) {
        MoreMenuItem item;
        // Each menu gets a new item whose listener reads the exitAction field at click time, not
        // at creation.
        for (int i = 0; i < menus.size(); i++) {
            item = new MoreMenuItem(menus.get(i));
            item.setClickListener(new MoreMenuItem.OnMenuItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    if (exitAction != null) {
                        exitAction.call();
                    }
                }
            });
            menuItems.add(item);
        }
        // Refreshes the whole list after the append.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The adapter wraps menuItems directly, so appending to the list and notifying is enough
        // to show new entries.
        adapter = new LstFlexibleAdapter<AbstractFlexibleItem>(menuItems);
        recyclerView = (RecyclerView) findViewById(R.id.profile_rv_more_menu);

        LstDividerItemDecoration decoration = new LstDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.common_divider_bg));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Auto-measure lets the list size itself to its rows inside the WRAP_CONTENT popup.
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
    }
}
