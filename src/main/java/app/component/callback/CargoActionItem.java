/*
 * Renders a header item with the efficacy header DX template and turns two named card events into
 * app-wide bus events. Its card data is always the same defaultData object, and it has no native
 * fallback holder.
 */
package app.component.callback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.newcargo.NewCargoPresenter;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;

import app.event2.EventBus2;
import cargo.dx.config.DxConstants;
import cargo.dx.model.EmptyEvent;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * 处理清除失效和全部收藏事件的头部 Item
 */
public class CargoActionItem extends BaseDxItem implements IHeader<FlexibleViewHolder> {

    /**
     * Starts empty and is returned unchanged on every bind, so any content must be placed in it
     * before the header is bound.
     */
    public JSONObject defaultData = new JSONObject();

    @Override
    public JSONObject buildDxData(FlexibleAdapter adapter, FlexibleDxViewHolder viewHolder, int position) {
        return defaultData;
    }

    @Override
    public String getTemplateName() {
        return DxConstants.getEfficacyHeaderType();
    }

    @Override
    public void onCargoEvent(CargoDxEvent event, Context context) {
        // "clear_efficacy_event" publishes an EmptyEvent on the global subject.
        // "set_all_favorite_event" posts a CollectEvent with collectAll set to true. Any other
        // event name is ignored.
        if (TextUtils.equals(event.getEventName(), "clear_efficacy_event")) {
            EventBus2.globalPublishSubject(EmptyEvent.class)
                    .onNext(new EmptyEvent());
        } else if (TextUtils.equals(event.getEventName(), "set_all_favorite_event")) {
            NewCargoPresenter.CollectEvent collectEvent = new NewCargoPresenter.CollectEvent();
            collectEvent.collectAll = true;

            EventBus2.getInstance(NewCargoPresenter.CollectEvent.class)
                    .post(NewCargoPresenter.CollectEvent.class, collectEvent);
        }
    }

    @Override
    public int getLayoutRes() {
        // Returns the instance's hash code rather than a layout resource id. No layout is inflated
        // from this value, because the header's holder comes from the DX renderer.
        return hashCode();
    }

    @Override
    public void bindFallbackHolder(FlexibleAdapter adapter, FlexibleViewHolder holder, int position, List payloads) {
        super.bindFallbackHolder(adapter, holder, position, payloads);
    }

    @Override
    public FlexibleViewHolder createFallbackViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Returns null, so when DX rendering is unavailable this header has no holder.
        return null;
    }

    @Override
    public String getTag() {
        // Every instance returns the same fixed tag, "-1".
        return "-1";
    }

    @Override
    public boolean equals(Object o) {
        // This always returns false, even when the item is compared with itself, so no
        // equality-based lookup can match this item.
        return false;
    }
}
