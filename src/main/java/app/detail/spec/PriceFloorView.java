/*
 * Binds a product-detail price floor, made of a header, a price area, an extra-info row and a
 * promotion area, from an OfferDetail and its PriceFloorModel, and records which of those parts
 * were shown. createView inflates the layout and caches every child view in public fields;
 * bindView then runs the bind methods in a fixed order, each hiding its section when its model
 * part is missing. The promotion area combines predicted prices, coupon data and activity lists,
 * and it chooses what the arrow action does: show details, go to the add-on page, or claim a
 * coupon and then navigate. Clicks open a bottom popup built by PromotionChecker or route through
 * NavRouter, with OfferDetailTracker events along the way.
 */
package app.detail.spec;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.ApplyCouponResult;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.DetailRepository;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.model.PriceFloorModel;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.SummaryPromotionActivityViewModel;
import com.alibaba.wireless.lst.page.detail.mvvm.predict.PredictPriceListView;
import com.alibaba.wireless.lst.page.detail.utils.PriceFloorUtil;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.widget.view.ProgressView;
import com.alibaba.wireless.widget.view.UrlFrameLayout;
import com.alibaba.wireless.widget.view.UrlLinearLayout;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Func0;

import app.ui.ViewRecycler;
import app.text.format.TimeFormatter;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import app.nav.NavRouter;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.offer.track.OfferDetailTracker;
import app.detail.predict.popup.PromotionChecker;
import detail.core.view.promotion.SummaryPromotionViewHolder;
import app.tracking2.PageTracker;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.feedback.ToastUtils2;
import app.ui.dialog.BottomPopup;

/**
 * Implements ComponentViewFactory for OfferDetail. Every field below is filled by the bindXxxViews
 * methods, so createView must run before any bind or click code reads them.
 */
@Deprecated
public class PriceFloorView implements ComponentViewFactory<OfferDetail> {

    /**
     * Extra-info row: an optional link and a progress view, shown only for non-gear pricing.
     */
    public View extraView;
    public ProgressView progressView;
    public IconicsTextView linkText;

    /**
     * Header section, which shows either a plain remark or a countdown built from up to two value
     * and unit pairs.
     */
    public UrlFrameLayout headerGroup;
    public TUrlImageView headerTag;
    public TextView headerDesc, headerRemark;
    public View countdownView;
    public TextView countdownHint, countdownTime0, countdownUnit0, countdownTime1, countdownUnit1;

    /**
     * Predicted-price block. predictSingle and predictFull are shown independently, and
     * predictContainer is hidden when both are gone.
     */
    public View predictDivider;
    public ViewGroup predictContainer;
    public PredictPriceListView predictSingle, predictFull;

    /**
     * Container for the merged activity rows. It is also a click target that opens the promotion
     * popup.
     */
    public LinearLayout activityLayout;
    public TextView explanationDesc;

    /**
     * Price area, which shows either the gear (tiered) prices or a main price, then an optional
     * second price and an explanation line.
     */
    public UrlLinearLayout baseGroup;
    public View gearPrices;
    /**
     * Three rows of tier views, each ordered as price, unit and count; bindPriceArea fills at most
     * these three rows.
     */
    public TextView[][] gearViews;
    public View baseMain;
    public TUrlImageView baseMainTagImg;
    public TextView baseMainTagWord, baseMainPrice, baseMainUnit, baseMainRemark;
    public View baseSecond;
    public TUrlImageView baseSecondTagImg;
    public TextView baseSecondTagWord, baseSecondPrice, baseSecondUnit, baseSecondRemark;
    public View explanationView;
    public TUrlImageView explanationTag;

    /**
     * Arrow action views. Their label, colors and click behaviour are chosen by handleCouponAction
     * through bindDetailAction, bindCartAction or bindCouponAction.
     */
    public TextView arrowText;
    public IconicsImageView arrowIcon;
    public LinearLayout predictLayout;
    public UrlFrameLayout activityArea;
    public View activitiesHint;
    public LinearLayout activitiesView;
    /**
     * Recycles SummaryPromotionViewHolder rows inside activitiesView; it is created in
     * bindActivityViews.
     */
    public ViewRecycler<SummaryPromotionViewHolder, SummaryPromotionActivityViewModel> activityAdapter;
    /**
     * Tap target for the arrow action. predictLayout receives the same listener when it is
     * present.
     */
    public ViewGroup arrowLayout;

    /**
     * Inflates with a null root, so the returned view has no parent layout params until the caller
     * attaches it. All four lookup groups must finish before bindView reads any field.
     */
    @Override
    public View createView(Context context, ComponentModel componentModel) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_price_floor, null);
        bindHeaderViews(itemView);
        bindBaseViews(itemView);
        bindExtraViews(itemView);
        bindViews(itemView);
        return itemView;
    }

    /**
     * The section binders must run before the exposure string is built, because that string reads
     * the visibility each binder leaves behind.
     */
    @Override
    public void bindView(View itemView, OfferDetail t) {
        bindHeader(t.priceFloorModel);
        bindPriceArea(t.getUnit(), t.priceFloorModel);
        bindExtraInfo(t.offerId, t.priceFloorModel);
        bindPromotionArea(t);
        // Collects the names of visible sections. For example, a visible header and price area
        // with a hidden activity area give "header,price".
        StringBuilder appendAreaString = new StringBuilder();
        if (headerGroup.getVisibility() == View.VISIBLE) {
            appendAreaString.append("header,");
        }
        if (baseGroup.getVisibility() == View.VISIBLE) {
            appendAreaString.append("price,");
        }
        if (activityArea.getVisibility() == View.VISIBLE) {
            appendAreaString.append("activity,");
        }
        // Removes the trailing comma; when no section is visible the string stays empty and is
        // still tracked.
        if (appendAreaString.length() > 0) {
            appendAreaString.deleteCharAt(appendAreaString.length() - 1);
        }
        OfferDetailTracker.getInstance().trackPriceFloorExposure(t.offerId, appendAreaString.toString(), t.offerType);
    }

    /**
     * Nothing is released here. The coupon subscription in handleCouponClick is cleaned up by its
     * own detach listener.
     */
    @Override
    public void unbindView(View itemView, OfferDetail t) {

    }

    /**
     * Looks up the activity area and hint directly, then delegates to the predict and activity
     * lookups.
     */
    public final void bindViews(View itemView) {
        activityArea = (UrlFrameLayout) itemView.findViewById(R.id.price_floor_activities_area);
        activitiesHint = itemView.findViewById(R.id.price_floor_activities_hint);
        bindPredictViews(itemView);
        bindActivityViews(itemView);
    }

    /**
     * Called at the end of bindPromotionArea with the current offer, so each rebind replaces these
     * listeners. Both listeners track only when showPromotion actually opened the popup.
     */
    public final void bindClickListeners(final OfferDetail offerDetail) {
        // A tap on the predicted-price block records both a predict-price click and a
        // marketing-area click.
        predictContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPromotion(offerDetail)) {
                    OfferDetailTracker.getInstance().trackPredictPriceClick(offerDetail.offerId);
                    OfferDetailTracker.getInstance().trackMarketingAreaClick(offerDetail.offerId);
                }
            }
        });
        // A tap on the activity rows records only the marketing-area click.
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPromotion(offerDetail)) {
                    OfferDetailTracker.getInstance().trackMarketingAreaClick(offerDetail.offerId);
                }
            }
        });
    }

    /**
     * Caches the extra row, its link and its progress view for bindExtraInfo.
     */
    public final void bindExtraViews(View itemView) {
        extraView = itemView.findViewById(R.id.price_floor_extra);
        linkText = (IconicsTextView) itemView.findViewById(R.id.price_floor_link);
        progressView = (ProgressView) itemView.findViewById(R.id.price_floor_progress);
    }

    /**
     * Looks up both predicted-price lists plus the arrow views that the action binders
     * reconfigure.
     */
    public final void bindPredictViews(View itemView) {
        predictContainer = (ViewGroup) itemView.findViewById(R.id.price_floor_predict);
        predictDivider = itemView.findViewById(R.id.price_floor_predict_divider);
        predictSingle = (PredictPriceListView) itemView.findViewById(R.id.price_floor_predict_single);
        predictFull = (PredictPriceListView) itemView.findViewById(R.id.price_floor_predict_full);
        arrowLayout = (ViewGroup) itemView.findViewById(R.id.arrowLayout);
        arrowText = (TextView) itemView.findViewById(R.id.arrowText);
        arrowIcon = (IconicsImageView) itemView.findViewById(R.id.arrowIcon);
        predictLayout = (LinearLayout) itemView.findViewById(R.id.predictPriceLayout);
    }

    /**
     * The recycler is bound to activitiesView, not activityLayout; activityLayout is the outer
     * group whose visibility and background bindActivityList controls.
     */
    public final void bindActivityViews(View itemView) {
        activityLayout = (LinearLayout) itemView.findViewById(R.id.price_floor_activities_group);
        activitiesView = (LinearLayout) itemView.findViewById(R.id.price_floor_activities);
        activityAdapter = new ViewRecycler<>(activitiesView);
    }

    /**
     * Caches header and countdown views. Only the second countdown pair can be hidden without
     * hiding the first.
     */
    public final void bindHeaderViews(View itemView) {
        headerGroup = (UrlFrameLayout) itemView.findViewById(R.id.price_floor_header_group);
        headerTag = (TUrlImageView) itemView.findViewById(R.id.price_floor_header_tag);
        headerDesc = (TextView) itemView.findViewById(R.id.price_floor_header_desc);
        headerRemark = (TextView) itemView.findViewById(R.id.price_floor_header_remark);
        countdownView = itemView.findViewById(R.id.price_floor_countdown);
        countdownHint = (TextView) itemView.findViewById(R.id.price_floor_countdown_hint);
        countdownTime0 = (TextView) itemView.findViewById(R.id.price_floor_countdown_time_0);
        countdownUnit0 = (TextView) itemView.findViewById(R.id.price_floor_countdown_unit_0);
        countdownTime1 = (TextView) itemView.findViewById(R.id.price_floor_countdown_time_1);
        countdownUnit1 = (TextView) itemView.findViewById(R.id.price_floor_countdown_unit_1);
    }

    /**
     * Caches price-area views, including the fixed three-by-three gear grid.
     */
    public final void bindBaseViews(View itemView) {
        baseGroup = (UrlLinearLayout) itemView.findViewById(R.id.price_floor_base_group);
        gearPrices = itemView.findViewById(R.id.price_floor_gear_prices);
        // Row i holds the price, unit and count views for tier i+1, and bindGearPrice expects them
        // in that order.
        gearViews = new TextView[][]{
                {(TextView) itemView.findViewById(R.id.price_floor_gear_price_1), (TextView) itemView.findViewById(R.id.price_floor_gear_unit_1), (TextView) itemView.findViewById(R.id.price_floor_gear_count_1)},
                {(TextView) itemView.findViewById(R.id.price_floor_gear_price_2), (TextView) itemView.findViewById(R.id.price_floor_gear_unit_2), (TextView) itemView.findViewById(R.id.price_floor_gear_count_2)},
                {(TextView) itemView.findViewById(R.id.price_floor_gear_price_3), (TextView) itemView.findViewById(R.id.price_floor_gear_unit_3), (TextView) itemView.findViewById(R.id.price_floor_gear_count_3)},
        };
        baseMain = itemView.findViewById(R.id.price_floor_base_main);
        baseMainTagImg = (TUrlImageView) itemView.findViewById(R.id.price_floor_base_main_tag_img);
        baseMainTagWord = (TextView) itemView.findViewById(R.id.price_floor_base_main_tag_word);
        baseMainPrice = (TextView) itemView.findViewById(R.id.price_floor_base_main_price);
        baseMainUnit = (TextView) itemView.findViewById(R.id.price_floor_base_main_unit);
        baseMainRemark = (TextView) itemView.findViewById(R.id.price_floor_base_main_remark);
        baseSecond = itemView.findViewById(R.id.price_floor_base_second);
        baseSecondTagImg = (TUrlImageView) itemView.findViewById(R.id.price_floor_base_second_tag_img);
        baseSecondTagWord = (TextView) itemView.findViewById(R.id.price_floor_base_second_tag_word);
        baseSecondPrice = (TextView) itemView.findViewById(R.id.price_floor_base_second_price);
        baseSecondUnit = (TextView) itemView.findViewById(R.id.price_floor_base_second_unit);
        baseSecondRemark = (TextView) itemView.findViewById(R.id.price_floor_base_second_remark);
        explanationView = itemView.findViewById(R.id.price_floor_base_explanation);
        explanationTag = (TUrlImageView) itemView.findViewById(R.id.price_floor_base_explanation_tag);
        explanationDesc = (TextView) itemView.findViewById(R.id.price_floor_base_explanation_desc);
    }

    /**
     * Hides the whole header when there is no model or header data; otherwise sets background, tag
     * and description before choosing between the remark and the countdown.
     */
    public final void bindHeader(PriceFloorModel floorModel) {
        if (floorModel == null || floorModel.header == null) {
            headerGroup.setVisibility(View.GONE);
            return;
        }
        headerGroup.setVisibility(View.VISIBLE);
        headerGroup.setBackgroundUrl(floorModel.header.bgUrl);
        headerGroup.setScaleType("centerCrop");
        headerTag.setImageUrl(floorModel.header.tagImg);
        headerDesc.setText(floorModel.header.desc);
        // Only the exact value "text" selects the remark. Any other style, including null, falls
        // through to the countdown branch.
        if ("text".equals(floorModel.header.displayStyle)) {
            headerRemark.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.GONE);
            headerRemark.setTextColor(ContextCompat.getColor(headerRemark.getContext(), PriceFloorUtil.getDarkTextColor(floorModel.header.theme)));
            headerRemark.setText(floorModel.header.remark);
        } else {
            headerRemark.setVisibility(View.GONE);
            // A countdown needs both times; if either is missing, the countdown is hidden and the
            // remark stays hidden too.
            if (floorModel.header.systemTime == null || floorModel.header.endTime == null) {
                countdownView.setVisibility(View.GONE);
            } else {
                countdownView.setVisibility(View.VISIBLE);
                countdownHint.setTextColor(ContextCompat.getColor(countdownHint.getContext(), PriceFloorUtil.getDarkTextColor(floorModel.header.theme)));
                // The remaining duration is endTime minus systemTime. The result is read as value
                // and unit pairs: indices 0 and 1 always, and 2 and 3 only when the array is
                // longer than three.
                String[] timeCount = TimeFormatter.splitDuration(floorModel.header.endTime - floorModel.header.systemTime);
                if (timeCount == null) {
                    countdownTime0.setVisibility(View.GONE);
                    countdownTime1.setVisibility(View.GONE);
                } else {
                    countdownTime0.setVisibility(View.VISIBLE);
                    countdownTime0.setText(timeCount[0]);
                    // values of three or more characters get a smaller text size
                    if (timeCount[0] != null && timeCount[0].length() < 3) {
                        countdownTime0.setTextSize(11F);
                    } else {
                        countdownTime0.setTextSize(8F);
                    }
                    countdownUnit0.setText(timeCount[1]);
                    countdownUnit0.setTextColor(ContextCompat.getColor(countdownUnit0.getContext(), PriceFloorUtil.getDarkTextColor(floorModel.header.theme)));
                    // An array of exactly two or three entries shows one pair and hides the second
                    // value view; countdownUnit1 keeps its visibility either way.
                    if (timeCount.length > 3) {
                        countdownTime1.setVisibility(View.VISIBLE);
                        countdownTime1.setText(timeCount[2]);
                        countdownUnit1.setText(timeCount[3]);
                        countdownUnit1.setTextColor(ContextCompat.getColor(countdownUnit1.getContext(), PriceFloorUtil.getDarkTextColor(floorModel.header.theme)));
                    } else {
                        countdownTime1.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Hides the price area when its model part is missing. Otherwise it binds the gear tiers or
     * the main price, always binds the second price, and then the explanation.
     */
    public final void bindPriceArea(String unit, PriceFloorModel floorModel) {
        if (floorModel == null || floorModel.priceArea == null) {
            baseGroup.setVisibility(View.GONE);
            return;
        }
        baseGroup.setVisibility(View.VISIBLE);
        baseGroup.setBackgroundUrl(floorModel.priceArea.bgUrl);
        baseGroup.setScaleType("centerCrop");
        // Gear mode hides the single main price. baseMain keeps its visibility in non-gear mode,
        // since bindBasePrice sets it from mainPrice.
        if (floorModel.priceArea.isGearPrice()) {
            baseMain.setVisibility(View.GONE);
            gearPrices.setVisibility(View.VISIBLE);
            // Binds min(list size, 3) tiers. For a two-tier list, only rows 0 and 1 are rewritten
            // and row 2 keeps its earlier content.
            for (int i = 0; i < floorModel.priceArea.multiGearPriceModelList.size() && i < 3; i++) {
                GearPrice gearPrice = floorModel.priceArea.multiGearPriceModelList.get(i);
                bindGearPrice(gearPrice, unit, floorModel.priceArea.theme, gearViews[i][0], gearViews[i][1], gearViews[i][2]);
            }
        } else {
            gearPrices.setVisibility(View.GONE);
            bindBasePrice(floorModel.priceArea.mainPrice, unit, floorModel.priceArea.theme, true, baseMain, baseMainTagImg, baseMainTagWord, baseMainPrice, baseMainUnit, baseMainRemark);
        }
        // The second price is bound in both modes with isMain false, so it takes the secondary
        // colors and is hidden when secondPrice is null.
        bindBasePrice(floorModel.priceArea.secondPrice, unit, floorModel.priceArea.theme, false, baseSecond, baseSecondTagImg, baseSecondTagWord, baseSecondPrice, baseSecondUnit, baseSecondRemark);
        // An explanation without a description is hidden.
        if (floorModel.priceArea.explanation == null || TextUtils.isEmpty(floorModel.priceArea.explanation.desc)) {
            explanationView.setVisibility(View.GONE);
        } else {
            explanationView.setVisibility(View.VISIBLE);
            // With no price-area background image, the explanation gets the gray background; with
            // one, it gets the white background.
            explanationView.setBackgroundResource(TextUtils.isEmpty(floorModel.priceArea.bgUrl) ? R.drawable.price_floor_base_explanation_gray_bg : R.drawable.price_floor_base_explanation_white_bg);
            explanationTag.setImageUrl(floorModel.priceArea.explanation.tagImg);
            explanationDesc.setText(floorModel.priceArea.explanation.desc);
            PriceFloorModel.Explanation explanation = floorModel.priceArea.explanation;
            // Replaces the plain description set just above with a highlighted span built from the
            // replacements and theme.
            explanationDesc.setText(PriceFloorUtil.buildHighlightedSpan(explanation.desc, explanation.replacements, floorModel.priceArea.theme));
        }
    }

    /**
     * Writes one tier. The unit text is prefixed with "/", and the count describes the quantity
     * range.
     */
    public final void bindGearPrice(GearPrice gearPrice, String unit, String theme, TextView price, TextView unitTextView, TextView count) {
        unitTextView.setText("/" + unit);
        unitTextView.setTextColor(ContextCompat.getColor(unitTextView.getContext(), PriceFloorUtil.getMainTextColor(theme)));
        // When there is no next tier, the range is open-ended, such as "≥100" followed by the
        // unit.
        if (gearPrice.nextCountAt == null) {
            count.setText("≥" + gearPrice.countAt + unit);
        } else {
            // The upper bound is one below the next tier's start. For example, countAt 10,
            // nextCountAt 50 and unit "box" give "10-49box".
            count.setText(gearPrice.countAt + "-" + (gearPrice.nextCountAt - 1) + unit);
        }
        count.setTextColor(ContextCompat.getColor(count.getContext(), PriceFloorUtil.getMainTextColor(theme)));
        // The price text is a styled span built by PriceFloorUtil from the tier and theme;
        // anti-aliasing is set on the view's paint.
        price.setText(PriceFloorUtil.buildGearPriceSpan(price.getContext(), gearPrice, theme));
        price.getPaint().setAntiAlias(true);
    }

    /**
     * Binds a main or second price into the given views, and hides the group when basePrice is
     * null. isMain chooses the main or secondary colors from PriceFloorUtil.
     */
    public final void bindBasePrice(PriceFloorModel.BasePrice basePrice, String unit, String theme, boolean isMain, View group, TUrlImageView tagImg, TextView word, TextView price, TextView unitTextView, TextView remark) {
        if (basePrice == null) {
            group.setVisibility(View.GONE);
        } else {
            group.setVisibility(View.VISIBLE);
            // The tag image is hidden when its URL is empty, so only the tag word shows.
            if (TextUtils.isEmpty(basePrice.tagImg)) {
                tagImg.setVisibility(View.GONE);
            } else {
                tagImg.setVisibility(View.VISIBLE);
                tagImg.setImageUrl(basePrice.tagImg);
            }
            word.setTextColor(ContextCompat.getColor(word.getContext(), PriceFloorUtil.getHintTextColor(theme)));
            word.setText(basePrice.tagWord);
            price.setText(PriceFloorUtil.buildPriceRangeSpan(group.getContext(), theme, isMain, basePrice));
            // Strike-through is turned on only for the status "strikethrough" and explicitly
            // turned off otherwise, so a reused view does not keep an old strike.
            price.getPaint().setStrikeThruText("strikethrough".equals(basePrice.status));
            price.getPaint().setAntiAlias(true);
            // The unit and remark colors depend on isMain, while the tag word always uses the hint
            // color.
            unitTextView.setTextColor(ContextCompat.getColor(word.getContext(), PriceFloorUtil.getPriceColor(theme, isMain)));
            unitTextView.setText("/" + unit);
            remark.setTextColor(ContextCompat.getColor(word.getContext(), PriceFloorUtil.getPriceTextColor(theme, isMain)));
            remark.setText(basePrice.remark);
        }
    }

    /**
     * Controls the extra row, whose link and progress view are shown independently of each other.
     */
    public final void bindExtraInfo(final String offerId, final PriceFloorModel priceFloorModel) {
        // The row is hidden in gear-price mode even when extraData exists.
        if (priceFloorModel == null || priceFloorModel.extraData == null || (priceFloorModel.priceArea != null && priceFloorModel.priceArea.isGearPrice())) {
            extraView.setVisibility(View.GONE);
            return;
        }
        extraView.setVisibility(View.VISIBLE);
        if (priceFloorModel.extraData.link == null) {
            linkText.setVisibility(View.GONE);
        } else {
            // The link is hidden when a progress value exists and the price area has no second
            // price. The link text adds an iconics arrow token after the title.
            if (priceFloorModel.extraData.progress != null && priceFloorModel.priceArea != null && priceFloorModel.priceArea.secondPrice == null) {
                linkText.setVisibility(View.GONE);
            } else {
                linkText.setVisibility(View.VISIBLE);
                linkText.setText(priceFloorModel.extraData.link.title + " {lst-arrow-right}");
                linkText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation happens only for a non-empty URL, but the click is tracked
                        // either way, with the offer id as a property.
                        if (!TextUtils.isEmpty(priceFloorModel.extraData.link.url)) {
                            Services.getNavigationService().navigate(null, Uri.parse(priceFloorModel.extraData.link.url));
                        }
                        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_offerdetail");
                        builder.setControlName("report_price");
                        builder.setSpm("a26eq.8275576.report_price.1");
                        builder.putProperty("offerId", offerId);
                        builder.send();
                    }
                });
            }
        }

        // The progress view is bound whenever extraData carries a progress value, whether or not
        // the link is shown.
        if (priceFloorModel.extraData.progress == null) {
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.VISIBLE);
            progressView.bind(priceFloorModel.extraData.progress);
        }
    }

    /**
     * Builds the promotion rows from the coupon model and the activity list, merges them, then
     * binds the predicted prices, the rows and the click listeners. A predicted price counts as
     * present only when its string is non-empty.
     */
    public final void bindPromotionArea(OfferDetail offerDetail) {
        boolean hasSingle = offerDetail.predictPriceModel != null && !TextUtils.isEmpty(offerDetail.predictPriceModel.predictPrice);
        boolean hasFull = offerDetail.fullPredictPriceModel != null && !TextUtils.isEmpty(offerDetail.fullPredictPriceModel.predictPrice);
        List<SummaryPromotionActivityViewModel> models = null;
        SummaryPromotionActivityViewModel predictPriceModel = null;
        // With any predicted price present, the coupon view model and the activity rows receive
        // the negated presence flags. With none, both flags are passed as true and the plain build
        // is used.
        if (hasSingle || hasFull) {
            if (offerDetail.couponInfoModel != null) {
                // predictPriceModel here is a promotion row built from the coupon info, not the
                // offer's predicted-price model.
                predictPriceModel = new SummaryPromotionActivityViewModel(offerDetail.couponInfoModel, !hasSingle, !hasFull);
            }
            models = SummaryPromotionActivityViewModel.buildWithPredict(offerDetail.getActivityModelList(), activityLayout.getContext(), !hasSingle, !hasFull);
        } else {
            // No coupon row is built when couponInfoModel is null; mergeActivities then skips the
            // coupon slot.
            if (offerDetail.couponInfoModel != null) {
                predictPriceModel = new SummaryPromotionActivityViewModel(offerDetail.couponInfoModel, true, true);
            }
            models = SummaryPromotionActivityViewModel.build(offerDetail.getActivityModelList(), activityLayout.getContext());
        }
        // mergeActivities always returns a list, which is empty when there is no coupon content
        // and no activities.
        List<SummaryPromotionActivityViewModel> mergedModels = mergeActivities(predictPriceModel, models);
        // The area is hidden only when there is no predicted price of either kind and no merged
        // row at all.
        if (!hasSingle && !hasFull && CollectionUtils.isEmptyCollection(mergedModels)) {
            activityArea.setVisibility(View.GONE);
            return;
        }
        activityArea.setVisibility(View.VISIBLE);
        String bgUrl = null;
        // A configured background image makes the divider INVISIBLE, so it keeps its space;
        // without one, the divider is shown and bgUrl stays null.
        if (offerDetail.priceFloorModel != null && offerDetail.priceFloorModel.activityArea != null && !TextUtils.isEmpty(offerDetail.priceFloorModel.activityArea.bgUrl)) {
            bgUrl = offerDetail.priceFloorModel.activityArea.bgUrl;
            predictDivider.setVisibility(View.INVISIBLE);
        } else {
            predictDivider.setVisibility(View.VISIBLE);
        }
        activityArea.setBackgroundUrl(bgUrl);
        activityArea.setScaleType("centerCrop");
        // The hint is shown only when at least one predicted price exists.
        activitiesHint.setVisibility(hasSingle || hasFull ? View.VISIBLE : View.GONE);
        // The same bgUrl is passed to both children so that their backgrounds match the area
        // background.
        bindPredictPrice(offerDetail, bgUrl);
        bindActivityList(mergedModels, offerDetail.offerId, bgUrl);
        bindClickListeners(offerDetail);
    }

    /**
     * Shows the single and full predicted prices, hides the container if neither is shown, and
     * otherwise tracks exposure with the activity scenes involved.
     */
    public final void bindPredictPrice(final OfferDetail offerDetail, String bgUrl) {
        if (offerDetail.predictPriceModel == null || TextUtils.isEmpty(offerDetail.predictPriceModel.predictPrice)) {
            predictSingle.setVisibility(View.GONE);
        } else {
            predictSingle.setVisibility(View.VISIBLE);
            // The rows built here are also passed to handleCouponAction, which sets up the arrow
            // action only when this single price is shown.
            List<SummaryPromotionActivityViewModel> data = SummaryPromotionActivityViewModel.buildWithActivityAndCoupon(
                    offerDetail, predictSingle.getContext());
            predictSingle.bind(
                    AppContext.getApplication().getString(R.string.detail_predict_single_hint),
                    offerDetail.predictPriceModel.predictPrice,
                    offerDetail.getUnit(),
                    offerDetail.predictPriceModel.basePredictPrice,
                    offerDetail.baseUnit,
                    data, bgUrl);
            // When the single price is hidden, this call is skipped, so the arrow keeps whatever
            // label and listener it had before.
            handleCouponAction(data, offerDetail);
        }

        // The full price is hidden when it is missing, or when its price string equals the single
        // price exactly, so the same number never appears twice.
        if (offerDetail.fullPredictPriceModel == null || TextUtils.isEmpty(offerDetail.fullPredictPriceModel.predictPrice)) {
            predictFull.setVisibility(View.GONE);
        } else if (offerDetail.predictPriceModel != null && TextUtils.equals(offerDetail.predictPriceModel.predictPrice, offerDetail.fullPredictPriceModel.predictPrice)) {
            predictFull.setVisibility(View.GONE);
        } else {
            predictFull.setVisibility(View.VISIBLE);
            predictFull.bind(
                    AppContext.getApplication().getString(R.string.detail_predict_full_hint), offerDetail.fullPredictPriceModel.predictPrice,
                    offerDetail.getUnit(),
                    offerDetail.fullPredictPriceModel.basePredictPrice,
                    offerDetail.baseUnit,
                    SummaryPromotionActivityViewModel.buildFullWithActivityAndCoupon(offerDetail,
                            predictFull.getContext()), bgUrl);
        }

        // Visibility is read back from the two lists, so the container depends on the decisions
        // made above.
        if (predictSingle.getVisibility() == View.GONE && predictFull.getVisibility() == View.GONE) {
            predictContainer.setVisibility(View.GONE);
        } else {
            predictContainer.setVisibility(View.VISIBLE);
            // Joins distinct activity scenes from the shown lists. A scene is skipped when its
            // text already occurs in the joined string, so scenes "a", "b" and "a" give "a,b".
            StringBuilder versions = new StringBuilder();
            if (predictSingle.getVisibility() == View.VISIBLE) {
                for (PredictPriceModel.PredictPriceActivity activity : offerDetail.predictPriceModel.activityList) {
                    // Null activities are skipped. The scene list of a list is read only when that
                    // list is visible.
                    if (activity != null && !versions.toString().contains(activity.scene)) {
                        versions.append(activity.scene).append(",");
                    }
                }
            }
            if (predictFull.getVisibility() == View.VISIBLE) {
                for (PredictPriceModel.PredictPriceActivity activity : offerDetail.fullPredictPriceModel.activityList) {
                    if (activity != null && !versions.toString().contains(activity.scene)) {
                        versions.append(activity.scene).append(",");
                    }
                }
            }
            if (versions.length() > 0) {
                versions.deleteCharAt(versions.length() - 1);
            }
            // The single predicted price may be null here when only the full price is shown; the
            // last argument tells whether the full list is visible.
            OfferDetailTracker.getInstance().trackPredictPriceExposure(offerDetail.offerId,
                    offerDetail.predictPriceModel == null ? null : offerDetail.predictPriceModel.predictPrice,
                    versions.toString(),
                    predictFull.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Chooses the arrow action from the single-price rows and the coupon list. When data is empty,
     * nothing is changed.
     */
    public final void handleCouponAction(List<SummaryPromotionActivityViewModel> data, OfferDetail offerDetail) {
        // Finds the first row whose scene is "lstmj"; vo ends on that row when one is found.
        if (!CollectionUtils.isEmptyCollection(data)) {
            SummaryPromotionActivityViewModel vo = null;
            boolean containsMj = false;
            for (int i = 0; i < data.size(); i++) {
                vo = data.get(i);
                // The exact scene "lstmj" marks a row whose jumpUrl is used for the cart action.
                if ("lstmj".equals(vo.scene)) {
                    containsMj = true;
                    break;
                }
            }
            boolean containsRed = false;
            CouponInfoModel.CouponModel couponModel = null;
            // couponModel ends on the first coupon flagged predictPriceCoupon. Without one, it
            // ends on the last coupon scanned, but it is read only when containsRed is true.
            if (offerDetail.couponInfoModel != null && !CollectionUtils.isEmptyCollection(offerDetail.couponInfoModel.couponModelList)) {
                ArrayList<CouponInfoModel.CouponModel> couponModels = offerDetail.couponInfoModel.couponModelList;
                for (int i = 0; i < couponModels.size(); i++) {
                    couponModel = couponModels.get(i);
                    if (couponModel.predictPriceCoupon) {
                        containsRed = true;
                        break;
                    }
                }
            }

            // An lstmj row with no predicted-price coupon goes to the add-on page through that
            // row's jumpUrl.
            if (containsMj && !containsRed) {
                bindCartAction(vo.jumpUrl, offerDetail);
                return;
            }
            // A predicted-price coupon with no lstmj row branches on its display status. For
            // example, status 1 claims the coupon, status 3 goes to the add-on page by mUrl, and
            // any other status shows details.
            if (!containsMj && containsRed) {
                switch (couponModel.displayStatus) {
                    case 1:
                        bindCouponAction(couponModel, offerDetail);
                        break;
                    case 3:
                        bindCartAction(couponModel.mUrl, offerDetail);
                        break;
                    default:
                        bindDetailAction(offerDetail);
                        break;
                }
            } else {
                // Both flags set, or neither, fall back to the detail action that opens the
                // promotion popup.
                bindDetailAction(offerDetail);
            }
            return;
        }
    }

    /**
     * Shows the merged rows, or hides the group when the list has no items, then tracks exposure
     * of the rows it bound.
     */
    public final void bindActivityList(List<SummaryPromotionActivityViewModel> data, final String offerId, String bgUrl) {
        int length = CollectionUtils.sizeOf(data);
        if (length == 0) {
            activityLayout.setVisibility(View.GONE);
            return;
        }
        activityLayout.setVisibility(View.VISIBLE);

        // Gray background when the area has no image URL, white when it has one, matching the
        // explanation background rule.
        activityLayout.setBackgroundColor(TextUtils.isEmpty(bgUrl) ? ContextCompat.getColor(activityLayout.getContext(), R.color.detail_predict_gray_bg)
                : ContextCompat.getColor(activityLayout.getContext(), R.color.white));
        // The factory inflates a row with activityLayout as the parent for layout params but does
        // not attach it (attachToRoot false), leaving placement to the recycler.
        activityAdapter.updateItems(new Func0<SummaryPromotionViewHolder>() {
            @Override
            public SummaryPromotionViewHolder call() {
                return new SummaryPromotionViewHolder(
                        (RelativeLayout) LayoutInflater.from(activityLayout.getContext())
                                .inflate(R.layout.layout_promotion_activity_summary, activityLayout, false));
            }
        }, data);
        // Exposure is tracked with the layout and the same row list that was just bound.
        OfferDetailTracker.getInstance().trackActivityExposure(activityLayout, offerId, data);
    }

    /**
     * Gray label and icon; both tap targets open the promotion popup and track a predict-price
     * click only when the popup opened.
     */
    public final void bindDetailAction(final OfferDetail offerDetail) {
        arrowText.setText("详情");
        arrowText.setTextColor(arrowText.getContext().getResources().getColor(R.color.color_999999));
        arrowIcon.setColorFilter(arrowText.getContext().getResources().getColor(R.color.color_666666));
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPromotion(offerDetail)) {
                    OfferDetailTracker.getInstance().trackPredictPriceClick(offerDetail.offerId);
                }
            }
        });
        // predictLayout is looked up by id and may be absent from the layout, so it is
        // null-checked.
        if (predictLayout != null) {
            predictLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showPromotion(offerDetail)) {
                        OfferDetailTracker.getInstance().trackPredictPriceClick(offerDetail.offerId);
                    }
                }
            });
        }
    }

    /**
     * Builds a new PromotionChecker on every call. If updateContent reports content, it shows it
     * in a bottom popup anchored to activityArea. The returned flag lets callers track only real
     * openings.
     */
    public final boolean showPromotion(OfferDetail offerDetail) {
        // Coupon models are passed as null when couponInfoModel is absent.
        PromotionChecker promotionChecker = new PromotionChecker(activityArea.getContext());
        boolean hasPromotion = promotionChecker.updateContent(offerDetail.predictPriceModel, offerDetail.fullPredictPriceModel, offerDetail.getUnit(), offerDetail.baseUnit, offerDetail.getActivityModelList(), offerDetail.couponInfoModel == null ? null : offerDetail.couponInfoModel.couponModelList);
        if (hasPromotion) {
            // The popup wraps the checker's root view, so it shows exactly the content filled in
            // by updateContent.
            BottomPopup bottomPopup = BottomPopup.createWithView(activityLayout.getContext(), promotionChecker.getRoot());
            bottomPopup.setTitle(R.string.detail_promotion_activities);
            bottomPopup.show(activityArea);
        }
        // False means no popup was shown.
        return hasPromotion;
    }

    /**
     * Orange label and icon, plus navigation to url on either tap target; exposure is tracked when
     * the action is bound.
     */
    public final void bindCartAction(final String url, final OfferDetail offerDetail) {
        // An empty url leaves the arrow unchanged, including any listener from an earlier bind.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        arrowText.setText("去凑单");
        arrowText.setTextColor(arrowText.getContext().getResources().getColor(R.color.color_lst_orange));
        arrowIcon.setColorFilter(arrowText.getContext().getResources().getColor(R.color.color_lst_orange));
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view without a context cannot build a NavRouter, so the click is ignored.
                if (v == null || v.getContext() == null) {
                    return;
                }
                handleLinkClick(v.getContext(), url, offerDetail.offerId);
            }
        });
        if (predictLayout != null) {
            predictLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == null || v.getContext() == null) {
                        return;
                    }
                    handleLinkClick(v.getContext(), url, offerDetail.offerId);
                }
            });
        }
        // Uses the Alt exposure event, which pairs with the Alt click event in handleLinkClick;
        // the coupon path uses the non-Alt pair.
        OfferDetailTracker.getInstance().trackAddOnExposureAlt(offerDetail.offerId);
    }

    /**
     * The add-on click is tracked when the link is clicked; the exposure is tracked when it is bound.
     */
    public final void handleLinkClick(Context context, String url, String offerId) {
        // Parses the URL as given; bindCartAction has already rejected empty URLs.
        NavRouter.getInstance(context).navigate(Uri.parse(url));
        OfferDetailTracker.getInstance().trackAddOnClickAlt(offerId);
    }

    /**
     * Binds the claim-coupon action, which requires a coupon with a uuid; otherwise the arrow is
     * left unchanged.
     */
    public final void bindCouponAction(final CouponInfoModel.CouponModel couponModel, final OfferDetail offerDetail) {
        // The uuid is what applyCoupon sends, so a coupon without one cannot be claimed.
        if (couponModel == null || couponModel.uuid == null) {
            return;
        }
        arrowText.setText("领券并凑单");
        arrowText.setTextColor(arrowText.getContext().getResources().getColor(R.color.color_lst_orange));
        arrowIcon.setColorFilter(arrowText.getContext().getResources().getColor(R.color.color_lst_orange));
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null || v.getContext() == null) {
                    return;
                }
                handleCouponClick(v.getContext(), v, offerDetail, couponModel);
            }
        });
        if (predictLayout != null) {
            predictLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == null || v.getContext() == null) {
                        return;
                    }
                    handleCouponClick(v.getContext(), v, offerDetail, couponModel);
                }
            });
        }
        OfferDetailTracker.getInstance().trackAddOnExposure(offerDetail.offerId);
    }

    /**
     * Navigates directly or claims the coupon first, then navigates. The coupon passed in supplies
     * the uuid, text and URL, while the status is re-read from the offer's coupon list.
     */
    public final void handleCouponClick(final Context context, View view, final OfferDetail offerDetail, final CouponInfoModel.CouponModel couponModel) {
        // display status of the predict-price coupon decides whether to apply for it first
        int displayStatus = -1;
        // Reads the status of the first predicted-price coupon; it stays -1 when there is none.
        if (offerDetail.couponInfoModel != null && !CollectionUtils.isEmptyCollection(offerDetail.couponInfoModel.couponModelList)) {
            ArrayList<CouponInfoModel.CouponModel> couponModels = offerDetail.couponInfoModel.couponModelList;
            for (int i = 0; i < couponModels.size(); i++) {
                CouponInfoModel.CouponModel couponModel1 = couponModels.get(i);
                if (couponModel1.predictPriceCoupon) {
                    displayStatus = couponModel1.displayStatus;
                    break;
                }
            }
        }
        // Status 2 or 3 skips claiming and goes straight to the coupon URL, so -1 and any other
        // status go through the claim request.
        if (displayStatus == 2 || displayStatus == 3) {
            NavRouter.getInstance(context).navigate(Uri.parse(couponModel.mUrl));
        } else {
            // apply for the coupon, then navigate once it succeeds
            OfferDetailTracker.getInstance().trackCouponClick(couponModel.uuid);
            // The claim result counts as success only when data carries a non-empty resourceId. An
            // empty result and a thrown error both show the network-error toast.
            final Subscription subscription = DetailRepository.provide().applyCoupon(couponModel.uuid).subscribe(new DefaultErrorSubscriber<ApplyCouponResult>() {
                @Override
                public void onNext(ApplyCouponResult applyCouponResult) {
                    // On success, a toast names the coupon, and navigation is delayed 500 ms so
                    // the toast can show first.
                    if (applyCouponResult.data != null && !TextUtils.isEmpty(applyCouponResult.data.resourceId)) {
                        ToastUtils2.makeToast(context, "已领" + couponModel.displayContent + "券，正在前往凑单页！");
                        // A Handler with no argument posts to the looper of the thread that runs
                        // onNext.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The delayed navigation takes its context from the arrow text
                                // view through getActionText, not from the context captured for
                                // the toasts.
                                NavRouter.getInstance(getActionText(PriceFloorView.this).getContext()).navigate(Uri.parse(couponModel.mUrl));
                            }
                        };
                        handler.postDelayed(runnable, 500);
                    } else {
                        ToastUtils2.makeToastFromResource(context, R.string.common_network_error);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils2.makeToastFromResource(context, R.string.common_network_error);
                }
            });

            // Ties the request to the clicked view: when that view leaves the window, the
            // subscription is cancelled so no toast or navigation follows.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The listener removes itself first, so it runs once per detach.
                    v.removeOnAttachStateChangeListener(this);
                    if (subscription != null) {
                        subscription.unsubscribe();
                    }
                }
            });
            // The add-on click is tracked only on the claim path; the direct-navigation branch
            // tracks nothing here.
            OfferDetailTracker.getInstance().trackAddOnClick(offerDetail.offerId);
        }
    }

    // order: lstmz/lstmj activities, coupon, other activities, direct jumps
    public final List<SummaryPromotionActivityViewModel> mergeActivities(SummaryPromotionActivityViewModel couponViewModel, List<SummaryPromotionActivityViewModel> promotionActivityViewModels) {
        // Splits the activity rows into three buckets. directJump is checked before scene, so a
        // directJump row with scene "lstmj" still goes last.
        List<SummaryPromotionActivityViewModel> list_lstmzmj = new ArrayList<>();
        List<SummaryPromotionActivityViewModel> list_others = new ArrayList<>();
        List<SummaryPromotionActivityViewModel> list_mJump = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(promotionActivityViewModels)) {
            for (int i = 0; i < promotionActivityViewModels.size(); i++) {
                SummaryPromotionActivityViewModel vo = promotionActivityViewModels.get(i);
                // For example, rows A (lstmz), B (other), C (directJump, lstmj) and D (lstmj) with
                // a coupon X that has content give A, D, X, B, C.
                if (vo.directJump) {
                    list_mJump.add(vo);
                } else {
                    if ("lstmz".equals(vo.scene) || "lstmj".equals(vo.scene)) {
                        list_lstmzmj.add(vo);
                    } else {
                        list_others.add(vo);
                    }
                }
            }
        }
        // Order within each bucket follows the input order.
        List<SummaryPromotionActivityViewModel> mergedData = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(list_lstmzmj)) {
            mergedData.addAll(list_lstmzmj);
        }
        // The coupon row is added only when its content is non-empty, so a coupon model with empty
        // content adds no row.
        if (couponViewModel != null && !TextUtils.isEmpty(couponViewModel.content)) {
            mergedData.add(couponViewModel);
        }
        if (!CollectionUtils.isEmptyCollection(list_others)) {
            mergedData.addAll(list_others);
        }
        if (!CollectionUtils.isEmptyCollection(list_mJump)) {
            mergedData.addAll(list_mJump);
        }
        // A new list is returned each call, and it is empty when the inputs contribute nothing.
        return mergedData;
    }

    /**
     * Static accessor used by the delayed navigation in handleCouponClick to reach the arrow text
     * view's context.
     */
    public static TextView getActionText(PriceFloorView priceFloorView) {
        return priceFloorView.arrowText;
    }

    /**
     * Static accessor for the activity group view.
     */
    public static LinearLayout getActivityLayout(PriceFloorView priceFloorView) {
        return priceFloorView.activityLayout;
    }
}
