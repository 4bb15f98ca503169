/*
 * Turns the offer's price promotion into price-banner data, choosing the texts by the promotion's
 * status. A pre-heat promotion shows its name with a preview price or a gear price range, plus a
 * start time. An unlimited promotion shows its name and the time left. An ongoing promotion shows
 * the origin name and the time left, and PriceInfoModel fills its own price display. Any other
 * status, or no promotion, gives null, and the exposure is tracked only when a model is returned.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.StringRes;

import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;

import app.util2.CollectionUtils;
import app.offer.track.OfferDetailTracker;
import app.detail.spec.PriceInfoModel;
import detail.core.view.promotion.PromotionStatus;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.util3.AppContext;
import app.util3.SpannableBuilder;
import app.ui.helper.PriceFormatter;
import app.text.format.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionModelTransfer implements ComponentDataTransfer<OfferDetail, PriceInfoModel> {

    @Override
    public PriceInfoModel transfer(ComponentViewFactory v, OfferDetail offerDetail) {
        PromotionActivity model = offerDetail.pricePromotionActivity;
        if (model == null) {
            return null;
        }
        PriceInfoModel priceModel = new PriceInfoModel();

        String discountName = model.desc;
        // The status code from PromotionStatus is also stored in priceModel.gearCount.
        int status = PromotionStatus.statusOf(model);
        priceModel.gearCount = status;
        // minDiscountText holds the promotion scene, which the branches below compare with
        // "lstdszk" when the desc is empty; priceText holds the background url.
        priceModel.minDiscountText = model.scene;
        priceModel.priceText = model.backgroundUrl;

        if (status == PromotionStatus.STATUS_PRE_HOT) {
            if (TextUtils.isEmpty(discountName) && TextUtils.equals("lstdszk", priceModel.minDiscountText)) {
                discountName = getString(R.string.detail_splash_promotion_upcoming);
            }
            if (model.isMultiGearPrice()) {
                // The built text, discountName with the price, is the model's price span.
                priceModel.priceSpan = buildGearPriceText(discountName, model.multiGearPriceModelList);
            } else {
                priceModel.priceSpan = buildPriceText(discountName, model.minPreviewPrice);
            }
            // The start date is read as epoch milliseconds and formatted as month, day, hour and
            // minute in the default locale, followed by the begin string.
            priceModel.discountText = new SimpleDateFormat("MM月dd日HH:mm", Locale.getDefault()).format(new Date(model.startDate)) + getString(R.string.detail_time_begin);
        } else if (status == PromotionStatus.STATUS_UNLIMITED) {
            if (TextUtils.isEmpty(discountName) && TextUtils.equals("lstdszk", priceModel.minDiscountText)) {
                discountName = getString(R.string.detail_advantage_enjoyed);
            }
            // Here the span is the bare name with no price attached.
            priceModel.priceSpan = discountName;
            priceModel.discountText = getString(R.string.detail_time_before_end_enjoyed) + getPeriodText(model);
        } else if (status == PromotionStatus.STATUS_ONGOING) {
            if (TextUtils.isEmpty(discountName) && TextUtils.equals("lstdszk", priceModel.minDiscountText)) {
                buildLimitText(model, offerDetail);
            }
            priceModel.rangeText = model.originName;
            priceModel.discountText = getString(R.string.detail_time_before_end) + getPeriodText(model);
            priceModel.buildPriceDisplay(model, offerDetail);
        } else {
            return null;
        }
        OfferDetailTracker.getInstance().trackPromotionExposure(offerDetail.offerId);
        return priceModel;
    }

    /**
     * Returns an empty string for a null activity or a zero limit. A positive limit fills {N}, so
     * limitCount 3 with unit "U" gives "限购3U", and a negative limit gives the ongoing-activity
     * string.
     */
    public final CharSequence buildLimitText(PromotionActivity activity, OfferDetail offerDetail) {
        if (activity == null) {
            return "";
        }
        if (activity.limitCount > 0) {
            CharSequence unit = offerDetail.getUnit();
            String limitText = "限购{N}" + unit;
            limitText = limitText.replace("{N}", String.valueOf(activity.limitCount));
            return new StringBuilder().append(limitText);
        } else if (activity.limitCount < 0) {
            return new StringBuilder().append(getString(R.string.detail_activity_ongoing));
        }
        return "";
    }

    /**
     * Counts from model.systemDate rather than the device clock: to startDate while preHot,
     * otherwise to endDate. For example, an endDate 90000 ms after systemDate formats a 90000 ms
     * duration.
     */
    public final String getPeriodText(PromotionActivity model) {
        long currentTime;
        if (model.preHot) {
            currentTime = model.startDate - model.systemDate;
        } else {
            currentTime = model.endDate - model.systemDate;
        }
        return TimeFormatter.formatDuration(currentTime);
    }

    /**
     * The label, two spaces and a yen sign use the 12-size white style, and the formatted price
     * follows in the 14-size white style.
     */
    public final CharSequence buildPriceText(CharSequence text, String price) {
        SpannableBuilder builder = new SpannableBuilder();
        builder.append(text + "  ¥", new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_ColorWhite));
        builder.append(PriceFormatter.getInstance().format(price),
                new TextAppearanceSpan(AppContext.getApplication(), R.style.Text14_ColorWhite));
        return builder.build();
    }

    /**
     * With fewer than two gears the label is returned alone. Otherwise the range runs from the
     * last gear's promotion price to the first gear's, so promotion prices listed as 10, 9, 8 read
     * as 8~10 after formatting.
     */
    public final CharSequence buildGearPriceText(CharSequence text, List<GearPrice> data) {
        if (CollectionUtils.sizeOf(data) < 2) {
            return text;
        }
        SpannableBuilder builder = new SpannableBuilder();
        builder.append(text + "  ¥", new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_ColorWhite));
        builder.append(new StringBuilder().
                append(PriceFormatter.getInstance().format(data.get(data.size() - 1).promotionPrice))
                .append("~")
                .append(PriceFormatter.getInstance().format(data.get(0).promotionPrice)).toString(),
                new TextAppearanceSpan(AppContext.getApplication(), R.style.Text14_ColorWhite));
        return builder.build();
    }

    public final String getString(@StringRes int id) {
        return AppContext.getApplication().getString(id);
    }
}
