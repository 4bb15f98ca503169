/*
 * A PopupWindow that keeps its context and a click listener; the listener is set through the
 * public field and read by MenuItemView via getListener when a row is tapped.
 */
package com.alibaba.wireless.windvane.forwing.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

import com.alibaba.wireless.windvane.forwing.model.MenuModle;

public class MenuView extends PopupWindow{
    public Context context;
    public OnMenuItemClickListener listener;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuModle menuModle);
    }

    public OnMenuItemClickListener getListener() {
        return listener;
    }


    /**
     * Any exception from PopupWindow.dismiss is caught and dropped, so callers never see it.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
