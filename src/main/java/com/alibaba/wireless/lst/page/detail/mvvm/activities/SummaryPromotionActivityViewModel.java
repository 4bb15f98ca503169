/*
 * Builds the compact promotion rows for a summary area from activities and coupons. Each builder
 * walks the activity list and keeps the first isManFan activity as a row. Later isManFan
 * activities are folded into that row through mergeSummary, and every other activity gets a row of
 * its own. The builders differ only in how they filter by the predict-price flags. Row text comes
 * from generateContent, which highlights parameter substrings through wrapSpannableBuilder. Coupon
 * rows come from separate constructors that join coupon display texts with semicolons and carry a
 * new, empty PromotionActivity.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.activities;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import app.text.format.StringTemplate;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import app.util3.SpannableBuilder;

import java.util.ArrayList;
import java.util.List;

public class SummaryPromotionActivityViewModel {
    /**
     * This is read once at class load from the application's resources, so the application held by
     * AppContext must exist before this class is first used.
     */
    public static final String COUPON = AppContext.getApplication().getString(com.alibaba.wireless.lst.page.detail.R.string.common_dicount_voucher);

    /**
     * Returns null for empty input. The merged isManFan row keeps the position of the first
     * isManFan activity: [isManFan A, B, isManFan C] gives two rows, A with C's text appended,
     * then B.
     */
    public static ArrayList<SummaryPromotionActivityViewModel> build(ArrayList<PromotionActivity> promotionActivities, Context context) {
        if (CollectionUtils.isEmptyCollection(promotionActivities)) {
            return null;
        }
        ArrayList<SummaryPromotionActivityViewModel> ret = new ArrayList<SummaryPromotionActivityViewModel>();
        // 所有满返活动合并为一条
        SummaryPromotionActivityViewModel tmpManFanViewModel = null;
        for (PromotionActivity promotionActivity : promotionActivities) {
            if (promotionActivity == null) {
                continue;
            }
            if (promotionActivity.isManFan()) {
                if (tmpManFanViewModel != null) {
                    tmpManFanViewModel.mergeSummary(promotionActivity, context);
                } else {
                    tmpManFanViewModel = new SummaryPromotionActivityViewModel(promotionActivity, context);
                    ret.add(tmpManFanViewModel);
                }
            } else {
                ret.add(new SummaryPromotionActivityViewModel(promotionActivity, context));
            }
        }
        return ret;
    }

    /**
     * Unlike build, this does not check the list from getActivityModelList for empty and reads its
     * entries directly. Only predictPriceActivity entries that are not isManZeng become rows, and
     * the coupon row goes last, only when it has text.
     */
    public static List<SummaryPromotionActivityViewModel> buildWithActivityAndCoupon(OfferDetail offerDetail, Context context) {
        List<SummaryPromotionActivityViewModel> ret = new ArrayList<SummaryPromotionActivityViewModel>();
        ArrayList<PromotionActivity> arrayList = offerDetail.getActivityModelList();
        SummaryPromotionActivityViewModel tmpManFanViewModel = null;
        for (int i = 0; i < arrayList.size(); i++) {
            PromotionActivity promotionActivity = arrayList.get(i);
            if (promotionActivity.predictPriceActivity && !promotionActivity.isManZeng()) {
                if (promotionActivity.isManFan()) {
                    if (tmpManFanViewModel != null) {
                        tmpManFanViewModel.mergeSummary(promotionActivity, context);
                    } else {
                        tmpManFanViewModel = new SummaryPromotionActivityViewModel(promotionActivity, context);
                        ret.add(tmpManFanViewModel);
                    }
                } else {
                    ret.add(new SummaryPromotionActivityViewModel(promotionActivity, context));
                }
            }
        }
        CouponInfoModel couponInfoModel = offerDetail.couponInfoModel;
        if (couponInfoModel != null) {
            // Passing false selects the two-argument constructor branch that keeps only coupons
            // flagged predictPriceCoupon.
            SummaryPromotionActivityViewModel summaryPromotionActivityViewModel = new SummaryPromotionActivityViewModel
                (couponInfoModel, false);
            if (!TextUtils.isEmpty(summaryPromotionActivityViewModel.content)) {
                ret.add(summaryPromotionActivityViewModel);
            }
        }
        return ret;
    }

    /**
     * Follows the same flow as buildWithActivityAndCoupon but filters on fullPredictPriceActivity.
     * The coupon row passes true, so only fullPredictPriceCoupon coupons are joined.
     */
    public static List<SummaryPromotionActivityViewModel> buildFullWithActivityAndCoupon(OfferDetail offerDetail, Context context) {
        List<SummaryPromotionActivityViewModel> ret = new ArrayList<SummaryPromotionActivityViewModel>();
        ArrayList<PromotionActivity> arrayList = offerDetail.getActivityModelList();
        SummaryPromotionActivityViewModel tmpManFanViewModel = null;
        for (int i = 0; i < arrayList.size(); i++) {
            PromotionActivity promotionActivity = arrayList.get(i);
            if (promotionActivity.fullPredictPriceActivity && !promotionActivity.isManZeng()) {
                if (promotionActivity.isManFan()) {
                    if (tmpManFanViewModel != null) {
                        tmpManFanViewModel.mergeSummary(promotionActivity, context);
                    } else {
                        tmpManFanViewModel = new SummaryPromotionActivityViewModel(promotionActivity, context);
                        ret.add(tmpManFanViewModel);
                    }
                } else {
                    ret.add(new SummaryPromotionActivityViewModel(promotionActivity, context));
                }
            }
        }
        CouponInfoModel couponInfoModel = offerDetail.couponInfoModel;
        if (couponInfoModel != null) {
            SummaryPromotionActivityViewModel summaryPromotionActivityViewModel = new SummaryPromotionActivityViewModel
                (couponInfoModel, true);
            if (!TextUtils.isEmpty(summaryPromotionActivityViewModel.content)) {
                ret.add(summaryPromotionActivityViewModel);
            }
        }
        return ret;
    }

    /**
     * Returns null for empty input. predictPrice and fullPredcitPrice each switch off their kind
     * of predict-price activity when false, and isManFan merging works as in build.
     */
    public static ArrayList<SummaryPromotionActivityViewModel> buildWithPredict(ArrayList<PromotionActivity> promotionActivities, Context context, boolean predictPrice, boolean fullPredcitPrice) {
        if (CollectionUtils.isEmptyCollection(promotionActivities)) {
            return null;
        }
        ArrayList<SummaryPromotionActivityViewModel> ret = new ArrayList<SummaryPromotionActivityViewModel>();
        SummaryPromotionActivityViewModel tmpManFanViewModel = null;
        for (PromotionActivity promotionActivity : promotionActivities) {
            // && binds tighter than ||, so this skips nulls, plus predict-price activities when
            // predictPrice is false. Neither flag ever drops an isManZeng activity.
            if (promotionActivity == null
                || !predictPrice && promotionActivity.predictPriceActivity && !promotionActivity.isManZeng()) {
                continue;
            }
            if (!fullPredcitPrice && promotionActivity.fullPredictPriceActivity && !promotionActivity.isManZeng()) {
                continue;
            }
            if (promotionActivity.isManFan()) {
                if (tmpManFanViewModel != null) {
                    tmpManFanViewModel.mergeSummary(promotionActivity, context);
                } else {
                    tmpManFanViewModel = new SummaryPromotionActivityViewModel(promotionActivity, context);
                    ret.add(tmpManFanViewModel);
                }
            } else {
                ret.add(new SummaryPromotionActivityViewModel(promotionActivity, context));
            }
        }
        return ret;
    }

    public CharSequence name;

    public CharSequence content;

    public PromotionActivity promotionActivity;

    /**
     * These offers are set only for scene "lstmz" and capped at three by generateGiftOffers.
     */
    public List<PromotionActivity.GiftOffer> gifts;

    /**
     * This appends to the existing content and keeps its spans. A null piece is skipped.
     */
    private void mergeSummary(PromotionActivity promotionActivity, Context context) {
        // Activities are joined with "; " while items within one activity are joined with ","; the
        // first activity's name, gifts and link stay unchanged.
        CharSequence extra = generateContent(promotionActivity, context);
        if (extra != null) {
            content = content == null ? extra : new SpannableStringBuilder(content).append("; ").append(extra);
        }
    }

    public String iconImgUrl;

    public String jumpUrl;

    public String scene;

    public boolean directJump;

    /**
     * All fields come from one activity. jumpUrl is the first item's URL and stays null when there
     * are no items.
     */
    public SummaryPromotionActivityViewModel(PromotionActivity promotionActivity, Context context) {
        this.promotionActivity = promotionActivity;
        name = promotionActivity.name;
        scene = promotionActivity.scene;
        content = generateContent(promotionActivity, context);
        gifts = generateGiftOffers(promotionActivity);
        iconImgUrl = this.promotionActivity.iconImgUrl;
        directJump = this.promotionActivity.directJump;
        if (!CollectionUtils.isEmptyCollection(this.promotionActivity.items)) {
            jumpUrl = this.promotionActivity.items.get(0).mUrl;
        }
    }

    /**
     * Walks highParams in order, searching each from the end of the previous match. Text before a
     * match gets the plain style, the match gets the highlight style, and empty or unfound params
     * leave pos unchanged. For "buy 100 save 10" with ["100","10"], this appends "buy ", "100", "
     * save ", "10", then an empty rest. The caller ensures highParams is non-null.
     */
    private void wrapSpannableBuilder(Context context, SpannableBuilder spannableBuilder, String tmpString, String[] highParams) {
        if (spannableBuilder == null) {
            return;
        }
        int pos = 0;
        for (int j = 0; j < highParams.length; j++) {
            if (!TextUtils.isEmpty(highParams[j])) {
                int index = tmpString.indexOf(highParams[j], pos);
                if (index >= 0) {
                    spannableBuilder.append(tmpString.substring(pos, index), new TextAppearanceSpan(context, R.style.Text11_Color6));
                    spannableBuilder.append(tmpString.substring(index, index + highParams[j].length()), new TextAppearanceSpan(context, R.style.Text11_PredictRed));
                    pos = index + highParams[j].length();
                }
            }
        }
        spannableBuilder.append(tmpString.substring(pos), new TextAppearanceSpan(context, R.style.Text11_Color6));
    }

    /**
     * A coupon is kept unless a false flag excludes it: predix false drops predictPriceCoupon
     * ones, and fullpredcit false drops fullPredictPriceCoupon ones. Texts are joined with ";" and
     * the trailing separator is removed, so [a, b] gives a;b and nothing kept gives an empty
     * string.
     */
    public SummaryPromotionActivityViewModel(CouponInfoModel couponInfoModel, boolean predix, boolean fullpredcit) {
        promotionActivity = new PromotionActivity();
        name = COUPON;
        StringBuilder stringBuilder = new StringBuilder();
        for (CouponInfoModel.CouponModel couponModel : couponInfoModel.couponModelList) {
            if (!predix && couponModel.predictPriceCoupon) {
                continue;
            }
            if (!fullpredcit && couponModel.fullPredictPriceCoupon) {
                continue;
            }
            stringBuilder.append(couponModel.displayContent);
            stringBuilder.append(";");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        content = stringBuilder.toString();
    }

    /**
     * Here the flag picks one kind instead of filtering. False keeps only predictPriceCoupon
     * entries, true keeps only fullPredictPriceCoupon entries, and a coupon with neither flag
     * never appears. Joining is as in the three-argument constructor.
     */
    public SummaryPromotionActivityViewModel(CouponInfoModel couponInfoModel, boolean predix) {
        promotionActivity = new PromotionActivity();
        name = COUPON;
        StringBuilder stringBuilder = new StringBuilder();
        for (CouponInfoModel.CouponModel couponModel : couponInfoModel.couponModelList) {
            if (!predix) {
                if (couponModel.predictPriceCoupon) {
                    stringBuilder.append(couponModel.displayContent);
                    stringBuilder.append(";");
                }
            } else {
                if (couponModel.fullPredictPriceCoupon) {
                    stringBuilder.append(couponModel.displayContent);
                    stringBuilder.append(";");
                }
            }
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        content = stringBuilder.toString();
    }

    /**
     * Returns null when there are no items. mergeSummary then adds nothing.
     */
    public CharSequence generateContent(PromotionActivity promotionActivity, Context context) {
        // Each item becomes one piece. It holds a comma for items after the first, a fixed prefix
        // for preHot activities, and the summary or filled desc template. Last comes the note in
        // parentheses or, for isManZeng without a note, the resource text.
        SpannableBuilder spannableBuilder = new SpannableBuilder();
        ArrayList<PromotionActivity.Item> items = promotionActivity.items;
        if (CollectionUtils.sizeOf(items) == 0) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            PromotionActivity.Item item = items.get(i);
            String summary = item.summary;
            if (TextUtils.isEmpty(summary)) {
                summary = StringTemplate.fillPlaceholders(item.desc, item.params);
            }
            StringBuilder builder = new StringBuilder();
            String tmpString = (i == 0 ? "" : ",") + (promotionActivity.preHot ? "即将开始, " : "") + summary;
            builder.append(tmpString);
            if (!TextUtils.isEmpty(item.note)) {
                builder.append("(" + item.note + ")");
            } else if (promotionActivity.isManZeng()) {
                builder.append(context.getString(R.string.detail_gifts_stop_after_none));
            }

            // Items with highlight params are split so those params show in the highlight style;
            // other items are appended whole in the plain style.
            if (item.highlightParams != null && item.highlightParams.length > 0) {
                wrapSpannableBuilder(context, spannableBuilder, builder.toString(), item.highlightParams);
            } else {
                spannableBuilder.append(builder.toString(), new TextAppearanceSpan(context, R.style.Text11_Color6));
            }
        }
        return spannableBuilder.build();
    }

    public List<PromotionActivity.GiftOffer> generateGiftOffers(PromotionActivity promotionActivity) {
        // Only scene "lstmz" has gifts; other scenes and activities without items give null.
        if (!TextUtils.equals(promotionActivity.scene, "lstmz")) {
            return null;
        }
        ArrayList<PromotionActivity.Item> items = promotionActivity.items;
        ArrayList<PromotionActivity.GiftOffer> ret = new ArrayList<PromotionActivity.GiftOffer>();
        if (CollectionUtils.sizeOf(items) == 0) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            PromotionActivity.Item item = items.get(i);
            ArrayList<PromotionActivity.GiftOffer> offers = item.offers;
            // Items whose offers are null are skipped without a cap check.
            if (offers != null) {
                ret.addAll(offers);
            } else {
                continue;
            }
            // The cap is checked after each addAll, so one item can push the total past three.
            // Offer lists of sizes 2 and 2 give four, and the first three are returned as a
            // subList view.
            if (ret.size() >= 3) {
                return ret.subList(0, 3);
            }
        }
        return ret;
    }

    /**
     * Returns the name field: the first activity's name for merged rows, or COUPON for coupon
     * rows.
     */
    public CharSequence name() {
        return name;
    }
}
