/*
 * List row for one SKU inside a logistics group on the freight screen. Binding fills the name,
 * image, quantity and joined spec values, and only rows flagged showFreight reveal the divider and
 * the group's formatted carriage; the builder sets that flag on the last offer of each group. The
 * holder caches its six child views so binds reuse them.
 */
package placeorder.freight;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.LogisticsOfferGroup;
import com.alibaba.wireless.lst.page.placeorder.model.SKUOrderModel;

import app.ui.helper.PriceFormatter;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class OfferItem2 extends AbstractFlexibleItem<OfferItem2.OfferHolder>{

    public SKUOrderModel sku;
    public LogisticsOfferGroup offerGroup;
    /** True for the last offer of a group, which also shows the group's carriage. */
    public boolean showFreight;

    public OfferItem2(LogisticsOfferGroup offerGroup, SKUOrderModel sku, boolean showFreight) {
        this.sku = sku;
        this.offerGroup = offerGroup;
        this.showFreight = showFreight;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.freight_offer_item;
    }

    @Override
    public OfferHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new OfferHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, OfferHolder holder, int position, List payloads) {
        OfferHolder.getDescView(holder).setText(sku.name);
        OfferHolder.getImageView(holder).setImageUrl(sku.summImage);
        // The quantity is turned into a string first so setText shows the number instead of
        // treating it as a resource id.
        OfferHolder.getQuantityView(holder).setText("" + sku.quantity);

        // Spec values are joined in list order with the separator between items and none after the
        // last; with no specs a single space is set, replacing any text a recycled holder still
        // shows.
        StringBuilder specDescribe = new StringBuilder();
        List<SKUOrderModel.SpecInfo> specInfoList = sku.specInfo;
        if(!CollectionUtils.isEmptyCollection(specInfoList)){
            for(int i = 0, length = specInfoList.size(); i<length; ++i) {
                SKUOrderModel.SpecInfo specInfo = specInfoList.get(i);
                specDescribe.append(specInfo.specValue);
                if(i<length-1) {
                    specDescribe.append("");
                }
            }
            OfferHolder.getSpecView(holder).setText(specDescribe);
        }else {
            OfferHolder.getSpecView(holder).setText(" ");
        }
        // Both visibility states are set on every bind because holders are recycled between rows
        // with and without the flag.
        if (showFreight) {
            OfferHolder.getCarriageView(holder).setVisibility(View.VISIBLE);
            OfferHolder.getDividerView(holder).setVisibility(View.VISIBLE);

            try {
                // Long.parseLong throws NumberFormatException for a null or non-numeric carriage
                // string; the catch then fills the same string template with 0.00 instead of a
                // formatted amount.
                OfferHolder.getCarriageView(holder).setText(AppContext.getApplication().getResources().getString(R.string.order_freight_group, PriceFormatter.getInstance().format(Long.parseLong(offerGroup.carriage))));
            } catch (NumberFormatException e) {
                OfferHolder.getCarriageView(holder).setText(AppContext.getApplication().getResources().getString(R.string.order_freight_group, "0.00"));
            }
        } else {
            OfferHolder.getDividerView(holder).setVisibility(View.GONE);
            OfferHolder.getCarriageView(holder).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    public static class OfferHolder extends FlexibleViewHolder {
        public TextView descView;
        public LstImageView imageView;
        public TextView quantityView;
        public TextView carriageView;
        public View dividerView;
        public TextView specView;

        public OfferHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Each child view is found once here; the divider is kept as a plain View since only
            // its visibility changes.
            imageView = (LstImageView) view.findViewById(R.id.freight_offer_img);
            descView = (TextView) view.findViewById(R.id.freight_offer_desc);
            quantityView = (TextView) view.findViewById(R.id.freight_offer_num);
            carriageView = (TextView) view.findViewById(R.id.freight_offer_group_carriage);
            dividerView = view.findViewById(R.id.freight_offer_divide_2);
            specView = (TextView) view.findViewById(R.id.freight_spec);
        }

        public static TextView getDescView(OfferHolder holder) {
            return holder.descView;
        }

        public static TextView getQuantityView(OfferHolder holder) {
            return holder.quantityView;
        }

        public static TextView getSpecView(OfferHolder holder) {
            return holder.specView;
        }

        public static TextView getCarriageView(OfferHolder holder) {
            return holder.carriageView;
        }

        public static LstImageView getImageView(OfferHolder holder) {
            return holder.imageView;
        }

        public static View getDividerView(OfferHolder holder) {
            return holder.dividerView;
        }
    }
}
