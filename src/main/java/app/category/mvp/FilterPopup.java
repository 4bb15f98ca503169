/*
 * Wraps a FilterGroupPanel in a PopupWindow tied to an anchor view group, for the extra filter
 * groups. create inflates the panel and builds a focusable, dimmed window. It also closes the
 * window on any key event or on a touch released on the panel view. updateResults records exposure
 * of the new filter groups and then passes them to the panel. toggle either dismisses the window
 * or shows it on the right side of the anchor's window.
 */
package app.category.mvp;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.event2.EventBus2;
import app.lst.category.tracking.CategoryTracker;
import app.display.DimensionUtils;
import app.ui.dialog.PopupHelper;

import com.alibaba.wireless.lst.page.category.FilterGroupPanel;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;

import java.util.List;

public class FilterPopup {
    public final ViewGroup anchor;
    public final PopupWindow popupWindow;
    public final FilterGroupPanel panel;
    public FilterPopup(FilterGroupPanel view, PopupWindow window, ViewGroup anchor) {
        panel = view;
        popupWindow = window;
        this.anchor = anchor;
    }

    public static FilterPopup create(Context context, final ViewGroup anchor) {
        // Inflated against the anchor without attaching, so the panel's own layout params supply
        // the popup's width and height.
        FilterGroupPanel view = (FilterGroupPanel) LayoutInflater.from(anchor.getContext()).inflate(R.layout.category_filter_group_panel, anchor, false);
        PopupHelper helper = PopupHelper.create((View) view, view.getLayoutParams().width, view.getLayoutParams().height);
        helper.setDimAmount(0.5f);
        final PopupWindow popupWindow = helper.buildPopup();
        // Only the top padding is replaced, with 20dp; the other sides keep their layout values.
        view.setPadding(
                view.getPaddingLeft(),
                DimensionUtils.dipToPx(context, 20),
                view.getPaddingRight(),
                view.getPaddingBottom()
        );
        view.setBus(EventBus2.getInstance(context));
        popupWindow.setAnimationStyle(com.alibaba.wireless.lst.page.search.R.style.Filter_Window_Animation);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x33FF0000)); // 背景

        // Every key event, including a key down, closes the popup and is consumed.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        // All touches on the panel view are consumed, and the popup closes when one is released.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        popupWindow.setOutsideTouchable(false);
        return new FilterPopup(view, popupWindow, anchor);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void updateResults(List<SNBusinessResult> results, String chooseLeafCategoryId) {
        CategoryTracker.getInstance().trackMoreFilterExposure(results, chooseLeafCategoryId);
        panel.update(results);
    }

    public void toggle() {
        if (popupWindow.isShowing()) {
            dismiss();
        } else {
            // The listener removes itself on the first dismissal, so each show installs a fresh
            // one.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow.setOnDismissListener(null);
                }
            });
            // Gravity.RIGHT with zero offsets places the popup against the right side of the
            // window that holds the anchor.
            popupWindow.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }
}
