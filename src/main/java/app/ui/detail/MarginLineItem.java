/*
 * Provides a separator row for the flexible adapter. If height and horizontalMargin are both set
 * to non-negative values before the view is created, the line gets full width, that height, equal
 * side margins and no background. Otherwise the layout's own parameters stay as inflated. Binding
 * does nothing.
 */
package app.ui.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.segments.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class MarginLineItem extends BaseFlexibleItem<MarginLineItem.MarginLineViewHolder> {

    /**
     * -1 means unset; both values are used as pixels by the layout params.
     */
    public int height = -1;
    public int horizontalMargin = -1;

    @Override
    public int getLayoutRes() {
        return R.layout.layout_margin_line;
    }

    @Override
    public boolean equals(Object o) {
        // Any two MarginLineItems compare equal, whatever their height or margin.
        return o instanceof MarginLineItem;
    }

    @Override
    public MarginLineViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        // One value unset leaves both ignored: for example, height 2 with horizontalMargin -1
        // keeps the inflated layout.
        if (horizontalMargin >= 0 && height >= 0) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lp.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            view.setLayoutParams(lp);
            view.setBackground(null);
        }
        return new MarginLineViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MarginLineViewHolder holder, int position, List payloads) {

    }

    public static class MarginLineViewHolder extends FlexibleViewHolder {

        public MarginLineViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

}
