/*
 * Builds a horizontally scrolling row of menu item views, one MPInputMenuItemView per entry, all
 * inside a single horizontal LinearLayout. Callers set the render pool and click listener before
 * calling init, because init hands both to each item view as it creates it. Setting either one
 * later affects only the next rebuild. Each init call replaces the previous row.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入按钮bar
 *
 */
@Deprecated
public class MPInputMenuBar extends HorizontalScrollView {

    /**
     * Receives the model item behind a tapped item view; MPInputMenuItemView forwards clicks on
     * its title through this type.
     */
    public interface OnMenuItemClickListener {
        void onClick(MPInputMenuItem menuItem);
    }

    public Context context;
    public OnMenuItemClickListener onMenuClickListener;
    public MessageViewRenderPool renderPool;

    public MPInputMenuBar(Context context) {
        this(context, null);
    }

    public MPInputMenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MPInputMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public void init(List<MPInputMenuItem> menuItems) {

        // The loop walks this copy, so later changes to the caller's list don't affect the row
        // being built; a null list throws here.
        List<MPInputMenuItem> menus = new ArrayList<>(menuItems);

        // HorizontalScrollView accepts only one direct child, so the old row must be removed
        // before the new LinearLayout is added.
        removeAllViews();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menus.size(); i++) {
            MPInputMenuItem menuItem = menus.get(i);
            MPInputMenuItemView menuItemView = new MPInputMenuItemView(context);
            menuItemView.setRenderPool(renderPool);
            menuItemView.init(menuItem);

            menuItemView.setOnMenuItemClickListener(onMenuClickListener);

            linearLayout.addView(menuItemView);

            // A freshly created view has no params, so addView gives it LinearLayout.LayoutParams,
            // which extend MarginLayoutParams; that makes this cast hold.
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) menuItemView.getLayoutParams();
            // Every item except the last gets a 10dp right margin: with three items, only the
            // first two get one, so no space trails the row.
            if (i != menus.size() - 1) {
                layoutParams.setMargins(0, 0, DisplayUtil.dip2px(context, 10), 0);
                menuItemView.setLayoutParams(layoutParams);
            }
        }

        addView(linearLayout);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuClickListener = onMenuItemClickListener;
    }

    public void setRenderPool(MessageViewRenderPool renderPool) {
        this.renderPool = renderPool;
    }

}
