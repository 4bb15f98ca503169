/*
 * List row summarizing one logistics group below its offers. On bind it checks the group's
 * freightId: for any value other than seller it writes the quantity, weight tariff and template
 * descriptions into three text views and shows them all; for seller it shows a fixed seller-pays
 * message in the first view and hides the other two.
 */
package placeorder.freight;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.model.LogisticsOfferGroup;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class LogisticsTipItem extends AbstractFlexibleItem<LogisticsTipItem.TipHolder> {

    public LogisticsOfferGroup offerGroup;

    public LogisticsTipItem(LogisticsOfferGroup offerGroup) {
        this.offerGroup = offerGroup;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.freight_offer_group_tip;
    }

    @Override
    public TipHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new TipHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, TipHolder holder, int position, List payloads) {
        // Both branches set visibility explicitly because holders are recycled; a holder last
        // bound to a seller group would otherwise keep its two hidden views when reused.
        if(!TextUtils.equals("seller",offerGroup.freightId)){
            // Null or empty descriptions are replaced on the shared group model itself, so the
            // change remains after this bind and is seen by anything else reading the group.
            if(TextUtils.isEmpty(offerGroup.productQuantityDesc)){
                offerGroup.productQuantityDesc = "";
            }
            if(TextUtils.isEmpty(offerGroup.weightTariffDesc)){
                offerGroup.weightTariffDesc = "";
            }
            if(TextUtils.isEmpty(offerGroup.freightTemplateDesc)){
                offerGroup.freightTemplateDesc = "";
            }
            TipHolder.getTotalQuantityView(holder).setText(""+offerGroup.productQuantityDesc);
            TipHolder.getGroupDescView(holder).setText(""+offerGroup.weightTariffDesc);
            TipHolder.getRemarksView(holder).setText(""+offerGroup.freightTemplateDesc);
            TipHolder.getGroupDescView(holder).setVisibility(View.VISIBLE);
            TipHolder.getRemarksView(holder).setVisibility(View.VISIBLE);
        }else {
            TipHolder.getTotalQuantityView(holder).setText("卖家承担运费");
            TipHolder.getGroupDescView(holder).setVisibility(View.GONE);
            TipHolder.getRemarksView(holder).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    public static class TipHolder extends FlexibleViewHolder{

        public TextView totalQuantityView;
        public TextView groupDescView;
        public TextView remarksView;

        public TipHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The three views are found once per holder; binding needs these ids to exist in the
            // tip layout, as findViewById returns null otherwise.
            totalQuantityView = (TextView) view.findViewById(R.id.freight_total_quantity_goods);
            groupDescView = (TextView) view.findViewById(R.id.freight_group_desc);
            remarksView = (TextView) view.findViewById(R.id.freight_remarks);
        }


        public static TextView getTotalQuantityView(TipHolder holder) {
            return holder.totalQuantityView;
        }

        public static TextView getGroupDescView(TipHolder holder) {
            return holder.groupDescView;
        }

        public static TextView getRemarksView(TipHolder holder) {
            return holder.remarksView;
        }
    }
}
