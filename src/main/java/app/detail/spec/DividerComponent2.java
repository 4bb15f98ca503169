/*
 * Builds a thin grey horizontal line inset on both sides, and hides it when it would sit next to
 * another item whose host also implements ItemsListener. createView makes a plain View 0.5dp tall
 * with the shared side margin. bindView paints it grey. onItemsChanged receives the container's
 * entries and the index of this divider. It scans back to the nearest visible entry and forward to
 * the nearest visible entry, and hides this divider if either of those hosts is an ItemsListener.
 */
package app.detail.spec;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import app.log.Logger2;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import d.c.f.e0.w.d.callback.ItemsListener;
import app.ui.component.ComponentContainer;
import app.util3.ScreenUtil2;

import java.util.List;

/**
 * 带边距的分割线
 */
public class DividerComponent2 implements ComponentViewFactory<OfferDetail>, ItemsListener {

    /**
     * Static and shared by every instance; 11dp is converted to pixels once, when the class loads.
     */
    public static int margin = ScreenUtil2.dpToPx(11);
    @Override
    public void bindView(final View view, OfferDetail data) {
        view.setBackgroundColor(Color.parseColor("#e5e5e5"));
    }

    @Override
    public void unbindView(View view, OfferDetail data) {

    }

    @Override
    public View createView(Context context, ComponentModel component) {
        View view = new View(context);
        // LinearLayout params are used so the cast on the next line can set the left and right
        // margins.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.dpToPx(0.5f));
        ((LinearLayout.LayoutParams) params).setMargins(margin, 0, margin, 0);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onItemsChanged(List<ComponentContainer.ComponentEntry> entries, int changedIndex) {
        // Index 0 or below returns here, so for the first entry the forward scan below is skipped
        // too.
        if (changedIndex <= 0) return;

        // 与前后最近的可见项相邻的也是分割线时，隐藏当前分割线
        for (int i = changedIndex - 1; i >= 0; i--) {
            ComponentContainer.ComponentEntry component = entries.get(i);
            // Entries with no view or a view that is not VISIBLE are passed over; the first
            // visible one decides, and the loop stops there either way.
            if (component.view != null && component.view.getVisibility() == View.VISIBLE) {
                if (component.host instanceof ItemsListener) {
                    // Assumes the entry at changedIndex has a view; once hidden, the forward scan
                    // can only hide it again.
                    entries.get(changedIndex).view.setVisibility(View.GONE);
                    Logger2.info("dynamic", "hide inner divider at index " + changedIndex);
                }
                break;
            }
        }

        int count = entries.size();
        // Mirrors the backward scan: skip invisible entries, judge only the nearest visible one,
        // then return.
        for (int i = changedIndex + 1; i < count; i++) {
            ComponentContainer.ComponentEntry component = entries.get(i);
            if (component.view == null || component.view.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (component.host instanceof ItemsListener) {
                entries.get(changedIndex).view.setVisibility(View.GONE);
                Logger2.info("dynamic", "hide inner divider at index " + changedIndex);
            }
            return;
        }
    }
}
