/*
 * Renders one package of a warehouse as a FlexibleAdapter row and lets its state line be changed
 * later. bindViewHolder fills the holder's views from orderDetail, formatting four labeled values
 * through buildHighlightedText so only the value part is colored, and remembers the holder.
 * onSelected, reached through SelectionListener, writes new state text into orderDetail and into
 * that remembered holder, so at least one bind must happen first. Tapping the image records a
 * tracking call and posts the package's order entries on the EventBus2 instance tied to host.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.detail.model.WareHouseModel;

import d.c.f.f0.i.track.ItemListView;
import d.c.f.f0.i.track.OrderEntryList;
import d.c.f.f0.i.track.LogisticsTracker;
import d.c.f.f0.i.track.SelectionListener;

import app.event2.EventBus2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class DeliverDetailPackageItem
        extends AbstractFlexibleItem<DeliverDetailPackageItem.ViewHolder>
        implements SelectionListener {

    /**
     * Key passed to EventBus2.getInstance when the image is tapped; getHost exposes it to other
     * code.
     */
    public ItemListView host;
    /**
     * Holder from the most recent bindViewHolder call; null until the first bind, and onSelected
     * writes through it.
     */
    public ViewHolder viewHolder;
    /**
     * Package data shown by this row; onSelected also changes its logisticsStatusText.
     */
    public WareHouseModel.OrderDetailVO orderDetail;

    public DeliverDetailPackageItem(ItemListView host, WareHouseModel.OrderDetailVO orderDetail) {
        this.orderDetail = orderDetail;
        this.host = host;
    }

    /**
     * Equality and hashCode both follow orderDetail alone, with two null details counting as
     * equal, so the pair stays consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DeliverDetailPackageItem.class != o.getClass()) return false;

        DeliverDetailPackageItem item = (DeliverDetailPackageItem) o;

        return orderDetail != null ? orderDetail.equals(item.orderDetail) : item.orderDetail == null;

    }

    @Override
    public int hashCode() {
        return orderDetail != null ? orderDetail.hashCode() : 0;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_package_item;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // Kept so onSelected can update the state line without a rebind.
        viewHolder = holder;
        // The state line uses its own highlight color; the three lines below share a second one.
        ViewHolder.getStateText(holder).setText(
                buildHighlightedText(
                        holder.itemView.getContext(),
                        R.string.deliver_detail_deliver_state,
                        orderDetail.logisticsStatusText,
                        "#1DC11D"
                )
        );
        ViewHolder.getGroupText(holder).setText(
                buildHighlightedText(
                        holder.itemView.getContext(),
                        R.string.deliver_detail_deliver_groud_id,
                        orderDetail.groupId,
                        "#333333"
                )
        );
        ViewHolder.getCompanyText(holder).setText(
                buildHighlightedText(
                        holder.itemView.getContext(),
                        R.string.deliver_detail_deliver_company,
                        orderDetail.companyName,
                        "#333333"
                )
        );
        ViewHolder.getNumText(holder).setText(
                buildHighlightedText(
                        holder.itemView.getContext(),
                        R.string.deliver_detail_bill_no,
                        orderDetail.logisticsBillNo,
                        "#333333"
                )
        );

        // Both counts go in as strings, so a null count prints as null; for example entryCount 3
        // and itemCount 5 give 3种5件.
        ViewHolder.getTypeCountText(holder).setText(
                String.format("%s种%s件", orderDetail.entryCount, orderDetail.itemCount)
        );
        ViewHolder.getImageView(holder).setImageUrl(orderDetail.firstItemImg);
        // The listener reads orderDetail and host through this item when clicked, not when bound,
        // and tracks the click before posting the entry list.
        ViewHolder.getImageView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogisticsTracker.trackSkuClick();
                EventBus2.getInstance(host).post(OrderEntryList.class, new OrderEntryList(orderDetail.orderEntryList));
            }
        });
    }

    @Override
    public void onSelected(String text) {
        // The model is updated first so any later bindViewHolder shows the selected text instead
        // of the old status.
        orderDetail.logisticsStatusText = text;
        ViewHolder.getStateText(viewHolder).setText(
                buildHighlightedText(
                        viewHolder.itemView.getContext(),
                        R.string.deliver_detail_deliver_state,
                        text,
                        "#1DC11D"
                )
        );
    }

    /**
     * Returns the formatted label as styled text with only the inserted value colored.
     */
    public final CharSequence buildHighlightedText(
            Context context,
            int formatRes,
            String data,
            String colorStr
    ) {
        // A null value becomes the empty string, whose indexOf is 0, so the span is empty and
        // nothing is colored.
        if (data == null) {
            data = "";
        }

        String source = String.format(context.getResources().getString(formatRes), data);
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        // The first occurrence of data is colored; for example if the resource formats to State:
        // %s and data is Shipped, source is State: Shipped, start is 7 and the span covers
        // characters 7 to 14.
        int start = source.indexOf(data);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text later inserted at either
        // edge of the value.
        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor(colorStr)),
                start,
                start + data.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return builder;
    }

    /**
     * Inflates the layout returned by getLayoutRes without attaching it, because the RecyclerView attaches
     * item views itself.
     */
    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    /**
     * Looks up the row's views once at construction; the static getters return those fields, and
     * bindViewHolder and onSelected reach the views only through them.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public TextView stateText;
        public TextView groupText;
        public TextView companyText;
        public TextView numText;
        public TextView typeCountText;
        public LstImageView imageView;
        public RecyclerView recyclerView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            recyclerView = (RecyclerView) view.findViewById(R.id.deliver_detail_recyclerview);
            stateText = (TextView) view.findViewById(R.id.deliver_detail_package_item_state_tv);
            groupText = (TextView) view.findViewById(R.id.deliver_detail_package_item_group_tv);
            companyText = (TextView) view.findViewById(R.id.deliver_detail_package_item_company);
            numText = (TextView) view.findViewById(R.id.deliver_detail_package_item_num);
            imageView = (LstImageView) view.findViewById(R.id.deliver_detail_package_simple_drawee_view);
            typeCountText = (TextView) view.findViewById(R.id.deliver_detail_type_count_tv);
        }

        public static TextView getStateText(ViewHolder holder) {
            return holder.stateText;
        }

        public static TextView getGroupText(ViewHolder holder) {
            return holder.groupText;
        }

        public static TextView getCompanyText(ViewHolder holder) {
            return holder.companyText;
        }

        public static TextView getNumText(ViewHolder holder) {
            return holder.numText;
        }

        public static TextView getTypeCountText(ViewHolder holder) {
            return holder.typeCountText;
        }

        public static LstImageView getImageView(ViewHolder holder) {
            return holder.imageView;
        }
    }

    /**
     * Static accessors for an item's host and orderDetail.
     */
    public static ItemListView getHost(DeliverDetailPackageItem item) {
        return item.host;
    }

    public static WareHouseModel.OrderDetailVO getOrderDetail(DeliverDetailPackageItem item) {
        return item.orderDetail;
    }
}
