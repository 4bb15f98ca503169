/*
 * Shows one order entry as a selectable row in a receipt-confirmation list and keeps its selection
 * in the model. createViewHolder inflates the row layout, and the holder finds its child views
 * once. bindViewHolder then fills image, name, sku, price, quantity, subtotal and refund status
 * from orderItem.mOrderEntry, shows a validity link that opens a router page, and picks a
 * background from cornerStyle. A row tap flips the radio button, writes the result to
 * orderItem.mSelected and posts a SelectAllEvent carrying the item on EventBus2.
 */
package trade.confirmreceipt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.dpl.widgets.LstRadioButton;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ReceiptOrderItem;
import com.alibaba.wireless.model.CornerStyleType;
import com.mikepenz.iconics.view.IconicsTextView;

import app.service2.NavigationService;
import app.service3.ServiceManager;
import app.ui.helper.PriceFormatter;
import app.util3.AppContext;
import app.event2.EventBus2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class ReceiptOrderAdapterItem extends AbstractFlexibleItem {

    /**
     * Backing model; its mSelected flag is read on every bind and written on each row tap, so the
     * selection survives view recycling.
     */
    public ReceiptOrderItem orderItem;
    /**
     * Holder most recently bound to this item; the row click listener reads the radio button
     * through this field rather than through the clicked view.
     */
    public ReceiptItemViewHolder holder;
    /**
     * Chooses the row background in bindViewHolder; null or any value other than the three rounded
     * styles gives plain white.
     */
    public CornerStyleType cornerStyle;

    public ReceiptOrderAdapterItem(ReceiptOrderItem orderItem, CornerStyleType cornerStyle) {
        this.orderItem = orderItem;
        this.cornerStyle = cornerStyle;
    }

    /**
     * Returns false for every argument, this item included.
     */
    @Override
    public boolean equals(Object object) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_receipt_item;
    }

    @Override
    public ReceiptItemViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ReceiptItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payload) {
        // The cast assumes the adapter passes a holder built by createViewHolder; any other holder
        // type throws ClassCastException.
        this.holder = (ReceiptItemViewHolder) holder;

        ReceiptItemViewHolder.getSelectBox(this.holder).setStatus(orderItem.mSelected);
        ReceiptItemViewHolder.getImage(this.holder).setImageUrl(orderItem.mOrderEntry.imageSrc);
        ReceiptItemViewHolder.getName(this.holder).setText(orderItem.mOrderEntry.productName);
        ReceiptItemViewHolder.getSku(this.holder).setText(orderItem.mOrderEntry.skuInfo);
        // Refund text shows only when refundProcess is exactly "refunding"; TextUtils.equals
        // treats null as unequal, so a null process hides the view.
        ReceiptItemViewHolder.getStatus(this.holder).setText(TextUtils.equals(orderItem.mOrderEntry.refundProcess, "refunding") ? orderItem.mOrderEntry.refundStatusText : "");
        ReceiptItemViewHolder.getStatus(this.holder).setVisibility(TextUtils.equals(orderItem.mOrderEntry.refundProcess, "refunding") ? View.VISIBLE : View.GONE);
        if (null != orderItem.mOrderEntry.price) {
            // The separator sets the price apart from the sku text; e.g. skuInfo "Red" and unit
            // "box" give " | " + formatted price + "/box", while an empty or null skuInfo drops
            // the " | ".
            String split = TextUtils.isEmpty(orderItem.mOrderEntry.skuInfo) ? "" : " | ";
            ReceiptItemViewHolder.getPrice(this.holder).setText(split + PriceFormatter.getInstance().format(orderItem.mOrderEntry.price.longValue(), true) + "/" + orderItem.mOrderEntry.unit);
        } else {
            ReceiptItemViewHolder.getPrice(this.holder).setText("");
        }
        // A quantity of 3 shows as "x3".
        ReceiptItemViewHolder.getQuantity(this.holder).setText("x" + orderItem.mOrderEntry.quantity);
        if (null != orderItem.mOrderEntry.subTotal) {
            ReceiptItemViewHolder.getSubTotal(this.holder).setText(PriceFormatter.getInstance().format(orderItem.mOrderEntry.subTotal.longValue(), true));
        } else {
            ReceiptItemViewHolder.getSubTotal(this.holder).setText("");
        }
        // Only the exact string "true" shows the validity link; any other value, null included,
        // hides it.
        if (TextUtils.equals(orderItem.mOrderEntry.showValidPeriod, "true")) {
            ReceiptItemViewHolder.getValidityView(this.holder).setVisibility(View.VISIBLE);
            ReceiptItemViewHolder.getValidityView(this.holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // opens the goods validity page for this order entry
                    NavigationService navigationService = ServiceManager.getOrCreate(NavigationService.class);
                    // The router uri carries the entry's gruopId, orderId and orderEntryId as the
                    // groupId, orderId and orderEntryId query parameters of the validity page.
                    Uri uri = Uri.parse("router://lst_page_trade/goodsvalidity").buildUpon()
                            .appendQueryParameter("groupId", orderItem.mOrderEntry.gruopId)
                            .appendQueryParameter("orderId", orderItem.mOrderEntry.orderId)
                            .appendQueryParameter("orderEntryId", orderItem.mOrderEntry.orderEntryId)
                            .build();
                    navigationService.openUri(AppContext.getApplication(), uri);
                }
            });
        } else {
            ReceiptItemViewHolder.getValidityView(this.holder).setVisibility(View.GONE);
        }

        // A tap toggles the radio button of the holder stored in the field and saves the returned
        // state to mSelected, so later binds restore it. It then posts a SelectAllEvent with this
        // item on the EventBus2 instance for the row's context.
        this.holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle selection and notify listeners about the changed item
                orderItem.mSelected = ReceiptItemViewHolder.getSelectBox(ReceiptOrderAdapterItem.this.holder).toggleSelectStatus();
                EventBus2.getInstance(ReceiptOrderAdapterItem.this.holder.itemView.getContext()).post(SelectAllEvent.class, new SelectAllEvent(orderItem));
            }
        });

        // The background is set on every bind, because a recycled view may still carry the
        // previous item's drawable.
        Context context = holder.itemView.getContext();
        if (cornerStyle == CornerStyleType.ALL_CORNER) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
        } else if (cornerStyle == CornerStyleType.ONLY_TOP) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
        } else if (cornerStyle == CornerStyleType.ONLY_BOTTOM) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bottom_bg));
        } else {
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }

    }

    /**
     * Looks up each child view once at construction; the static getters only return these fields.
     */
    public static class ReceiptItemViewHolder extends FlexibleViewHolder {
        public LstRadioButton selectBox;
        public LstImageView image;
        public TextView name;
        public TextView sku;
        public TextView status;
        public TextView price;
        public TextView quantity;
        public TextView subTotal;
        public IconicsTextView validityView;

        public ReceiptItemViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);

            // Each cast requires the layout's view with that id to be of the named type, or
            // construction throws ClassCastException.
            selectBox = (LstRadioButton) itemView.findViewById(R.id.order_receipt_item_select);

            image = (LstImageView) itemView.findViewById(R.id.order_receipt_item_img);
            name = (TextView) itemView.findViewById(R.id.order_receipt_item_name);
            sku = (TextView) itemView.findViewById(R.id.order_receipt_item_sku);
            price = (TextView) itemView.findViewById(R.id.order_receipt_item_price);
            quantity = (TextView) itemView.findViewById(R.id.order_receipt_item_quantity);
            subTotal = (TextView) itemView.findViewById(R.id.order_receipt_item_sub_total);
            status = (TextView) itemView.findViewById(R.id.order_receipt_item_status);
            validityView = (IconicsTextView) itemView.findViewById(R.id.order_receipt_item_goods_validity);
        }

        public static LstRadioButton getSelectBox(ReceiptItemViewHolder holder) {
            return holder.selectBox;
        }

        public static LstImageView getImage(ReceiptItemViewHolder holder) {
            return holder.image;
        }

        public static TextView getName(ReceiptItemViewHolder holder) {
            return holder.name;
        }

        public static TextView getSku(ReceiptItemViewHolder holder) {
            return holder.sku;
        }

        public static TextView getStatus(ReceiptItemViewHolder holder) {
            return holder.status;
        }

        public static TextView getPrice(ReceiptItemViewHolder holder) {
            return holder.price;
        }

        public static TextView getQuantity(ReceiptItemViewHolder holder) {
            return holder.quantity;
        }

        public static TextView getSubTotal(ReceiptItemViewHolder holder) {
            return holder.subTotal;
        }

        public static IconicsTextView getValidityView(ReceiptItemViewHolder holder){
            return holder.validityView;
        }
    }

}
