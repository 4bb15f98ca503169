/*
 * Holds the text shown in the price area. buildPriceDisplay fills gearLabels when the promotion
 * has several quantity tiers, and priceSpan otherwise. It does not set the other text fields or
 * gearCount.
 */
package app.detail.spec;

import android.text.TextUtils;

import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import app.util3.AppContext;
import detail.price.PriceTextUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceInfoModel {

    public static class PriceLabel {
        public CharSequence label;
    }

    public CharSequence priceSpan;
    public String priceText;
    public String unitText;
    public String minDiscountText;
    public String discountText;
    /** The original price name of an ongoing promotion. */
    public String rangeText;

    public List<PriceLabel> gearLabels;
    public int gearCount;

    public void buildPriceDisplay(PromotionActivity promotionActivity, OfferDetail offerDetail) {
        // In the multi-tier path a new label list replaces any earlier one, and priceSpan is left
        // untouched.
        if (promotionActivity.isMultiGearPrice()) {
            gearLabels = new ArrayList<>();
            for (GearPrice item : promotionActivity.multiGearPriceModelList) {
                PriceLabel priceLabel = new PriceLabel();

                // The tier price is placed before the quantity range in the label.
                CharSequence price = PriceTextUtils.buildSinglePrice(AppContext.getApplication(), item.promotionPrice, offerDetail.getUnit());

                // A tier with no next bound is open-ended. For example, countAt 50 gives "≥50"
                // followed by the unit.
                if (item.nextCountAt == null) {
                    priceLabel.label = "≥" + item.countAt + offerDetail.getUnit();
                } else {
                    // The upper bound is one below the next tier's start. For example, countAt 10
                    // with nextCountAt 50 gives "10-49" followed by the unit.
                    priceLabel.label = item.countAt + "-" + (item.nextCountAt - 1) + offerDetail.getUnit() ;
                }
                // TextUtils.concat keeps any styling spans that buildSinglePrice put on the price
                // text.
                priceLabel.label = TextUtils.concat(price, " ", priceLabel.label);

                gearLabels.add(priceLabel);
            }
        } else {
            // The flag passed to buildPriceRange is true only when the offer has a non-empty
            // minimum discount price.
            priceSpan = PriceTextUtils.buildPriceRange(AppContext.getApplication(), offerDetail, !TextUtils.isEmpty(offerDetail.getMinDiscountPrice()));
        }
    }
}
