/*
 * A list item at the foot of a warehouse group, with a promotion row and a freight row. Binding
 * finds the promotion flagged selected in the model's list and shows its name, or hides the row
 * and its divider. The freight row shows sumCarriage and opens the freight page only when that sum
 * is non-zero. Tapping the promotion opens a choose dialog. A different choice rewrites the
 * selected flags, updates selectedPosition, and posts a DelayedAction on the activity's event bus.
 * That action carries a runnable which calls applySelection with the index held before the change.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.PromotionAdaptModel;
import com.alibaba.wireless.lst.page.placeorder.model.WarehouseEntryModel;

import placeorder.action.DelayedAction;
import placeorder.selection.WarehouseEntryCache;
import placeorder.promotion.ChooseDialogs;
import placeorder.promotion.callback.OnChooseListener;
import order.tracking.OrderTracker;

import app.service2.Services;
import app.util2.CollectionUtils;
import app.util3.NullableHolder;
import app.ui.helper.PriceFormatter;
import app.event2.EventBus2;
import app.util2.ContextUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class WarehouseFooterItem extends AbstractFlexibleItem<WarehouseFooterItem.ChildViewHolder> implements View.OnClickListener {
    public final ChildViewModel model;
    /**
     * Starts at -1. findSelectedPromotion updates it during bind, and the dialog callback compares
     * each new choice against it.
     */
    public int selectedPosition = -1;

    /**
     * Held weakly so the item does not keep the adapter alive. It is replaced on every bind and
     * read by selectPromotion to refresh this row.
     */
    public WeakReference<FlexibleAdapter> adapterRef;

    public WarehouseFooterItem(@NonNull ChildViewModel model) {
        NullableHolder.checkNotNull(model);
        this.model = model;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_placeorder_warehouse_footer;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ChildViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        this.adapterRef = new WeakReference<>(adapter);
        // Besides returning the entry, this call records its index in selectedPosition.
        PromotionAdaptModel promotionAdaptModel = findSelectedPromotion(model.promotionAdaptModelList);
        // A selected promotion with an empty name hides the row, exactly as when nothing is
        // selected.
        if (promotionAdaptModel == null || TextUtils.isEmpty(promotionAdaptModel.name)) {
            holder.discountSection.setVisibility(View.GONE);
            holder.discountDivider.setVisibility(View.GONE);
        } else {
            holder.discountSection.setVisibility(View.VISIBLE);
            holder.discountTitle.setText(R.string.orde_store_discount);
            holder.discountContent.setText(promotionAdaptModel.name);
            holder.discountSection.setOnClickListener(this);
            // The string tag sends clicks on this row into the promotion branch of onClick.
            holder.discountSection.setTag("promotion");
            holder.discountDivider.setVisibility(View.VISIBLE);
        }


        // 运费
        holder.carriageSection.setTag(model.sumCarriage == 0 ? null : model.warehouseEntryModel);
        holder.carriageSection.setOnClickListener(this);
        // The more indicator appears only when there is freight to show. A zero sum still shows
        // the yuan sign and the formatted zero.
        holder.carriageMore.setVisibility(model.sumCarriage == 0 ? View.GONE : View.VISIBLE);
        holder.carriageTitle.setText(R.string.orde_store_freight);
        holder.carriageContent.setText("¥" + PriceFormatter.getInstance().format(model.sumCarriage));
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        if (v.getTag() instanceof WarehouseEntryModel) {
            final WarehouseEntryModel entryModel = (WarehouseEntryModel) v.getTag();
            // The entry is cached before navigating. The URI carries entryModel.hashCode(), the
            // value FreightModel.getModelByHash later passes to the cache lookup.
            WarehouseEntryCache.getInstance().addWarehouseEntry(entryModel);
            Uri uri = Uri.parse("router://lst_page_placeorder/freight?hash=" + entryModel.hashCode());
            Services.getNavigationService().navigate(v.getContext(), uri);
            OrderTracker.getInstance().trackCarriageDetail();
        } else if ("promotion".equals(v.getTag())) {
            ChooseDialogs.showPromotions(
                    ContextUtils.getActivity(v.getContext()),
                    model.promotionAdaptModelList,
                    new OnChooseListener() {
                        @Override
                        public void onChosen(int selectedIndex) {
                            // Picking the promotion that is already current changes nothing and
                            // posts nothing.
                            if (getSelectedPosition() == selectedIndex) {
                                return;
                            }
                            // The flags are rewritten at once, so any rebind before the delayed
                            // action runs already shows the new choice. For example, choosing 2 in
                            // a list of three leaves the flags [false, false, true].
                            for (int i = 0; i < model.promotionAdaptModelList.size(); i++) {
                                model.promotionAdaptModelList.get(i).selected = i == selectedIndex;
                            }
                            // This is read before setSelectedPosition, so the runnable gets the
                            // previous index rather than the new one.
                            final int orgPosition = getSelectedPosition();
                            setSelectedPosition(selectedIndex);
                            // The bus is looked up for the activity of the clicked view. The
                            // runnable holds this item and orgPosition until it runs.
                            EventBus2.getInstance(ContextUtils.getViewActivity(v)).post(DelayedAction.class, new DelayedAction(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     applySelection(orgPosition);
                                                 }
                                             }));
                        }
                    }
            );
        }
    }

    private void applySelection(int orgPosition) {
        selectPromotion(orgPosition);
    }

    /**
     * Returns the first non-null entry flagged selected. For example, flags [false, true, true]
     * return the entry at index 1 and set selectedPosition to 1. A null or empty list, or no
     * flagged entry, returns null and leaves selectedPosition at its earlier value.
     */
    public final PromotionAdaptModel findSelectedPromotion(ArrayList<PromotionAdaptModel> promotionAdaptModelList) {
        if (CollectionUtils.isEmptyCollection(promotionAdaptModelList)) {
            return null;
        }
        for (int i = 0; i < promotionAdaptModelList.size(); i++) {
            PromotionAdaptModel _model = promotionAdaptModelList.get(i);
            if (_model != null && _model.selected) {
                selectedPosition = i;
                return _model;
            }
        }
        return null;
    }

    /**
     * 选择对应位置的优惠券
     */
    public final void selectPromotion(int position) {
        // After this loop only the entry at position is flagged. An out-of-range position such as
        // -1 clears every flag.
        for (int i = 0; i < model.promotionAdaptModelList.size(); i++) {
            PromotionAdaptModel _model = model.promotionAdaptModelList.get(i);
            _model.selected = i == position;
        }

        // The flags change even when no adapter is reachable; only the redraw is skipped.
        if (adapterRef == null || adapterRef.get() == null) {
            return;
        }
        // The global position is looked up now because the item may have moved since it was bound.
        int pos = adapterRef.get().getGlobalPositionOf(this);
        adapterRef.get().notifyItemChanged(pos);
    }

    private int getSelectedPosition() {
        return selectedPosition;
    }

    private void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {
        public View discountSection;
        public View carriageSection;
        public TextView discountTitle;
        public TextView discountContent;
        public View discountDivider;
        public TextView carriageTitle;
        public TextView carriageContent;
        public View carriageMore;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            discountSection = view.findViewById(R.id.discount_section);
            carriageSection = view.findViewById(R.id.carriage_section);
            discountTitle = (TextView) view.findViewById(R.id.discount_title);
            discountContent = (TextView) view.findViewById(R.id.discount_content);
            discountDivider = view.findViewById(R.id.discount_divider);
            carriageTitle = (TextView) view.findViewById(R.id.carriage_title);
            carriageContent = (TextView) view.findViewById(R.id.carriage_content);
            carriageMore = view.findViewById(R.id.carriage_more);
        }
    }

    public static class ChildViewModel {
        /**
         * A value of 0 hides the freight indicator and makes the freight row ignore taps.
         */
        public long sumCarriage;
        public WarehouseEntryModel warehouseEntryModel;
        public ArrayList<PromotionAdaptModel> promotionAdaptModelList;
        public boolean aliDelivery;
    }
}
