/*
 * Shows the filter panel in a dimmed popup pinned to the right of an anchor view, and opens or
 * closes it on toggle. createPanel inflates the panel, wraps it in a PopupWindow, and makes key
 * presses and finished touches on the panel dismiss it. When toggle opens the popup, it sets the
 * static panelShowing flag and subscribes to FilterEvent on the context's event bus, so a type-1
 * event closes the popup. It also sets a dismiss listener that clears the flag, posts a type-2
 * event and then removes itself.
 */
package search.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.mvvm.filter.FilterPanel;

import app.event2.EventBus2;
import app.core.PageTracker;
import app.search.data.SearchTracker;
import app.ui.dialog.PopupHelper;
import app.display.DimensionUtils;

import rx.Subscription;
import rx.functions.Action1;

public class FilterPopup {

    public final PopupWindow popupWindow;
    public final ViewGroup anchor;
    /**
     * Static, so one flag is shared by every FilterPopup; it is true from the moment toggle opens
     * a popup until that popup's dismiss listener runs.
     */
    public static boolean panelShowing;
    /**
     * Bus subscription for type-1 FilterEvents; each open replaces it, and a toggle that closes
     * the popup cancels it.
     */
    public Subscription busSubscription;
    public final Context context;

    public FilterPopup(Context context, PopupWindow popupWindow, ViewGroup anchor) {
        this.popupWindow = popupWindow;
        this.anchor = anchor;
        this.context = context;
    }

    public static boolean isPanelShowing() {
        return panelShowing;
    }

    public static FilterPopup createPanel(final Context context, final ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflating against the container without attaching gives the panel the layout's own
        // LayoutParams, which are read next to size the popup.
        final FilterPanel panel = (FilterPanel) inflater.inflate(R.layout.layout_filter_panel, container, false);

        PopupHelper builder = PopupHelper.create(panel, panel.getLayoutParams().width,
                panel.getLayoutParams().height);
        builder.setDimAmount(0.5f);
        final PopupWindow popup = builder.buildPopup();

        // Only the top padding changes; the others keep the panel's own values.
        panel.setPadding(panel.getPaddingLeft(), DimensionUtils.dipToPx(context, 20.0f), panel.getPaddingRight(), panel.getPaddingBottom());
        panel.setBus(EventBus2.getInstance(context));

        popup.setAnimationStyle(R.style.Filter_Window_Animation);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x33ff0000));
        // Every key event, both down and up, dismisses the popup and is consumed, so the back key
        // cannot reach the page under the popup.
        panel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                popup.dismiss();
                return true;
            }
        });
        // All touches on the panel are consumed, but only ACTION_UP dismisses, so a press closes
        // the popup when the finger lifts.
        panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    popup.dismiss();
                }
                return true;
            }
        });
        popup.setOutsideTouchable(false);
        return new FilterPopup(context, popup, container);
    }

    public void toggle() {
        // Closing path: the dismiss listener set on open still runs here, clearing the flag and
        // posting the type-2 event.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();

            if (busSubscription != null) {
                busSubscription.unsubscribe();
            }
        } else {
            // The flag is raised before the popup is shown, so isPanelShowing already reads true
            // while the popup is opening.
            panelShowing = true;
            SearchTracker.getInstance().onListDisappear(PageTracker.from(context));
            // Runs on every dismissal, whether from a key, a touch, a type-1 event or toggle. It
            // clears itself so that a later open installs a fresh listener.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    panelShowing = false;
                    EventBus2.getInstance(context).publishSubject(FilterEvent.class).onNext(new FilterEvent(2));
                    popupWindow.setOnDismissListener(null);
                }
            });
            popupWindow.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
            // Cancels any earlier subscription so that only one bus listener is active per popup.
            if (busSubscription != null) {
                busSubscription.unsubscribe();
            }
            busSubscription = EventBus2.getInstance(context).publishSubject(FilterEvent.class).subscribe(new Action1<FilterEvent>() {
                @Override
                public void call(FilterEvent event) {
                    // The type-2 event that this popup's own dismiss listener posts is ignored
                    // here, so dismissing does not trigger another dismiss.
                    if (event.type == 1) {
                        popupWindow.dismiss();
                    }
                }
            });

        }
    }
}
