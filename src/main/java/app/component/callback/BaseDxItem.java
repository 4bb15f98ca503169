/*
 * Renders a list item through a DX card renderer when the feature flag is on and a renderer exists
 * for the item's template, and otherwise through a native view holder that the subclass supplies.
 * createViewHolder picks the holder type, and bindViewHolder records the position and adapter
 * before sending the holder to bindDxHolder or bindFallbackHolder. On the DX path, card events
 * come back to items: each CargoDxEvent goes to the subclass's onCargoEvent, and each ItemEvent
 * delivers JSON to the target item through onResult and triggers a rebind. dxData is the shared
 * state: onResult fills it, and bindDxHolder may reuse it instead of building the data again.
 */
package app.component.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;

import app.card.CardRenderer;
import app.card.EventListener2;
import app.card.event.EventSourceMatcher;
import app.card.event.ItemEvent;
import cargo.dx.config.DxFeatureFlags;
import cargo.dx.config.DxPageCache;
import cargo.dx.event2.DxSourceFilter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import org.jetbrains.annotations.Nullable;

public abstract class BaseDxItem extends AbstractFlexibleItem<FlexibleViewHolder>
        implements JsonCallback, TagProvider {
    /**
     * These hold the position and adapter from the most recent bind. refreshPosition depends on
     * them, so adapter stays null until the first bindViewHolder call.
     */
    public int position;
    public FlexibleAdapter adapter;

    /**
     * Holds the last JSON delivered through onResult. Once onResult has run it is never null,
     * because a null result is replaced by an empty object.
     */
    public JSONObject dxData;

    public abstract String getTemplateName();

    /**
     * Supplies the card data whenever the cached dxData is not reused, as decided in bindDxHolder.
     */
    public abstract JSONObject buildDxData(FlexibleAdapter adapter, FlexibleDxViewHolder viewHolder, int position);

    public abstract void onCargoEvent(CargoDxEvent event, Context context);

    /**
     * Called only when DX rendering is unavailable. bindFallbackHolder later receives the holder
     * this returns.
     */
    public abstract FlexibleViewHolder createFallbackViewHolder(FlexibleAdapter adapter,
                                                                LayoutInflater inflater,
                                                                ViewGroup parent);

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, FlexibleViewHolder holder,
                         int position, List payloads) {
        // These are stored before dispatch, so refreshPosition later targets the position of this
        // bind.
        this.position = position;
        this.adapter = adapter;
        if (holder instanceof FlexibleDxViewHolder) {
            bindDxHolder(adapter, (FlexibleDxViewHolder) holder, position, payloads);
        } else {
            bindFallbackHolder(adapter, holder, position, payloads);
        }
    }

    public void bindFallbackHolder(FlexibleAdapter adapter, FlexibleViewHolder holder,
                                   int position, List payloads) {

    }

    public void bindDxHolder(FlexibleAdapter adapter, FlexibleDxViewHolder holder,
                             int position, List payloads) {
        // Each bind registers listeners on the holder's DX manager. This listener passes card
        // events to this item's onCargoEvent, together with the context of the bound view.
        holder.getDxManager()
                .registerListener(CargoDxEvent.class, new EventListener2<CargoDxEvent>() {
                    @Override
                    public void onEvent(CargoDxEvent cargoDxEvent) {
                        onCargoEvent(cargoDxEvent, holder.itemView.getContext());
                    }
                });
        holder.getDxManager()
                .registerListener(ItemEvent.class, new EventListener2<ItemEvent>() {
                    @Override
                    public void onEvent(ItemEvent itemEvent) {
                        // The event carries its own position, so the receiver can be another item
                        // than this one. The receiver must implement JsonCallback; it stores the
                        // data and is then rebound, so its next bind can use the new dxData.
                        IFlexible item = adapter.getItem(itemEvent.getPosition());
                        if (item instanceof JsonCallback) {
                            ((JsonCallback) item).onResult(itemEvent.getData());
                            adapter.notifyItemChanged(itemEvent.getPosition());
                        }
                    }
                });
        // The cached dxData is reused only when the manager has paging enabled and onResult has
        // already run. In every other case buildDxData is called again on each bind.
        if (holder.getDxManager().isPagingEnabled()
                && dxData != null) {
            holder.bindData(dxData, position);
        } else {
            holder.bindData(buildDxData(adapter, holder, position), position);
        }
    }

    // 有可用的 DX 模板时使用 DX 渲染, 否则退回到原生 ViewHolder
    @Override
    public final FlexibleViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        // Both event matchers are registered on the renderer before the holder is created, so
        // events from this card pass through source filtering.
        CardRenderer renderer = DxPageCache.Companion.getOrCreate(adapter).createDxManager(getTemplateName());
        if (DxFeatureFlags.Companion.isEnabled() && renderer != null) {
            renderer.registerMatcher(CargoDxEvent.class, new DxSourceFilter());
            renderer.registerMatcher(ItemEvent.class, new EventSourceMatcher());
            return FlexibleDxViewHolder.Companion.create(parent.getContext(), renderer, adapter);
        } else {
            return createFallbackViewHolder(adapter, inflater, parent);
        }
    }

    @Override
    public void onResult(@Nullable JSONObject result) {
        if (result != null) {
            dxData = result;
        } else {
            dxData = new JSONObject();
        }
    }

    /**
     * Rebinds this item at the position stored by the last bindViewHolder. Before any bind,
     * adapter is null and this call throws a NullPointerException.
     */
    public void refreshPosition() {
        adapter.notifyItemChanged(position);
    }
}
