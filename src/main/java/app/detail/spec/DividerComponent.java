/*
 * Creates plain divider views whose height and colour come from the component's config map. The
 * colour is applied at bind time. As an ItemsListener, it hides the nearest visible entry above a
 * change point when that entry's host also listens for item changes.
 */
package app.detail.spec;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.log.Logger2;
import app.ui.component.ComponentContainer;
import app.util3.ScreenUtil2;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import d.c.f.e0.w.d.callback.ItemsListener;

import java.util.List;

public class DividerComponent implements ComponentViewFactory, ItemsListener {
    /**
     * createView may overwrite this default from config, and bindView parses it with
     * Color.parseColor. A malformed colour string throws IllegalArgumentException at bind time,
     * not at creation.
     */
    public String backgroundColor = "#f5f5f5";

    @Override
    public void bindView(View view, Object o) {
        view.setBackgroundColor(Color.parseColor(backgroundColor));
    }

    @Override
    public void unbindView(View view, Object o) {

    }

    @Override
    public View createView(Context context, ComponentModel componentModel) {
        View view = new View(context);
        // With no config or no height entry, the divider stays 10dp tall.
        int height = ScreenUtil2.dpToPx(10);

        if (componentModel.config != null) {
            // A non-String height value would throw a ClassCastException. "match_parent" fills the
            // parent, and any other non-empty value is read as whole dp, so "6" becomes dpToPx(6).
            // A non-numeric value throws NumberFormatException.
            String heightStr = (String) componentModel.config.get("height");
            if ("match_parent".equals(heightStr)) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (!TextUtils.isEmpty(heightStr)) {
                height = ScreenUtil2.dpToPx(Integer.parseInt(heightStr));
            }

            String background = (String) componentModel.config.get("backgroundColor");
            if (background != null) {
                backgroundColor = background;
            }

            Object ignoreAdjust = componentModel.config.get("ignoreAdjust");
            if (Boolean.TRUE.equals(ignoreAdjust)) {

            }
        }

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        return view;
    }

    @Override
    public void onItemsChanged(List<ComponentContainer.ComponentEntry> items, int startPosition) {
        // At position 0 or below there is nothing above to hide.
        if (startPosition <= 0) {
            return;
        }

        // Hide the nearest visible divider right before this one
        for (int i = startPosition - 1; i >= 0; i--) {
            ComponentContainer.ComponentEntry entry = items.get(i);

            // Entries without a view and entries that are not visible are skipped, and the first
            // visible view ends the search. For example, with startPosition 3, index 2 GONE and
            // index 1 visible with an ItemsListener host, index 1 is hidden. If index 1's host is
            // not a listener, nothing is hidden.
            if (entry.view != null) {
                if (entry.view.getVisibility() != View.VISIBLE) {
                    continue;
                }

                if (entry.host instanceof ItemsListener) {
                    items.get(i).view.setVisibility(View.GONE);
                    Logger2.info("dynamic", "hide divider at index " + i);
                }
                break;
            }
        }

    }
}
