/*
 * Builds the content view of a price-prediction popup and fills it in three parts: the predicted
 * single-item and full-order prices, the promotion activities, and the coupons. The constructor
 * inflates the layout, looks up the containers and creates one ViewRecycler per list together with
 * the factories that make their item holders. bindAll drives the three bind methods and shows or
 * hides the price and discount containers from their results. Each coupon row is a
 * CouponViewHolder, whose action button and CouponManager let the user claim a coupon or open its
 * add-on page.
 */
package app.detail.predict.popup;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel.CouponModel;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailPromotionActivityViewModel;
import com.alibaba.wireless.lst.page.detail.mvvm.predict.PredictPriceView;

import app.ui.ViewRecycler;
import app.offer.track.OfferDetailTracker;
import app.offer.track.DateFormatter;
import app.detail.coupon.CouponManager;
import app.nav.NavRouter;
import app.util2.CollectionUtils;
import app.util2.Joiner;
import app.feedback.ToastUtils2;
import app.util3.AppContext;
import detail.core.view.promotion.PromotionActivityViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

@Deprecated
public class PredictPopup {
    public PredictPriceView singlePriceView;
    public PredictPriceView fullPriceView;
    public ViewGroup priceContainer;
    public ViewGroup discountContainer;
    public LinearLayout lowActivityLayout;
    public LinearLayout highActivityLayout;
    public View couponSection;
    public LinearLayout couponListLayout;

    /**
     * Passed to both activity recyclers; each call inflates a fresh holder tagged with the
     * offerType given to the constructor.
     */
    public Func0<PromotionActivityViewHolder> promotionFactory;
    public ViewRecycler<PromotionActivityViewHolder, DetailPromotionActivityViewModel> lowActivityBinder;
    public ViewRecycler<PromotionActivityViewHolder, DetailPromotionActivityViewModel> highActivityBinder;

    /**
     * Holders built here carry offerType in extras, which the add-on button of a status 3 coupon
     * later reads for tracking.
     */
    public Func0<CouponViewHolder> couponFactory;
    public ViewRecycler<CouponViewHolder, CouponModel> couponBinder;

    public LinearLayout rootLayout;

    /**
     * The layout is inflated with a null parent, so the caller must attach the view returned by
     * getRootLayout to a container itself.
     */
    public PredictPopup(final Context context, final String offerType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        rootLayout = (LinearLayout) inflater.inflate(R.layout.layout_predict_popup, null);

        priceContainer = (ViewGroup) rootLayout.findViewById(R.id.predict_pop_price);
        singlePriceView = (PredictPriceView) rootLayout.findViewById(R.id.predict_pop_price_single);
        fullPriceView = (PredictPriceView) rootLayout.findViewById(R.id.predict_pop_price_full);
        discountContainer = (ViewGroup) rootLayout.findViewById(R.id.predict_pop_discount);

        highActivityLayout = (LinearLayout) rootLayout.findViewById(R.id.predict_pop_discount_high_activity);
        highActivityBinder = new ViewRecycler<>(highActivityLayout);
        couponSection = rootLayout.findViewById(R.id.predict_pop_discount_coupon);
        couponListLayout = (LinearLayout) rootLayout.findViewById(R.id.predict_pop_discount_coupon_list);
        couponBinder = new ViewRecycler<>(couponListLayout);
        lowActivityLayout = (LinearLayout) rootLayout.findViewById(R.id.predict_pop_discount_low_activity);
        lowActivityBinder = new ViewRecycler<>(lowActivityLayout);

        promotionFactory = new Func0<PromotionActivityViewHolder>() {
            @Override
            public PromotionActivityViewHolder call() {
                PromotionActivityViewHolder promotionHolder = new PromotionActivityViewHolder(LayoutInflater.from(context).inflate(
                        R.layout.layout_promotion_activity_detail, null, false
                ));
                promotionHolder.putTrackingParam("offerType", offerType);
                return promotionHolder;
            }
        };

        couponFactory = new Func0<CouponViewHolder>() {
            @Override
            public CouponViewHolder call() {
                CouponViewHolder holder = new CouponViewHolder(couponListLayout);
                holder.extras.put("offerType", offerType);
                return holder;
            }
        };
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    /**
     * The result is true only when at least one activity or coupon was bound; price availability
     * sets the price container's visibility but does not feed into the result.
     */
    public boolean bindAll(PredictPriceModel singlePrice,
                        PredictPriceModel fullPrice,
                        String offerId,
                        String offerType,
                        List<PromotionActivity> activities,
                        List<CouponModel> coupons) {
        boolean priceAvailable = bindPredictPrices(singlePrice, fullPrice, offerId, offerType);
        priceContainer.setVisibility(priceAvailable ? View.VISIBLE : View.GONE);

        boolean activityAvailable = bindPromotions(activities);
        boolean couponAvailable = bindCoupons(coupons);
        // The discount container stays visible as long as either list has entries, even when one
        // of them is empty.
        discountContainer.setVisibility(activityAvailable || couponAvailable ? View.VISIBLE : View.GONE);

        return activityAvailable || couponAvailable;
    }

    /**
     * Each price view is shown only when its model exists and has a non-empty predictPrice; the
     * result is read back from the two views' visibility.
     */
    public final boolean bindPredictPrices(final PredictPriceModel single,
                                      final PredictPriceModel full,
                                      final String offerId,
                                      final String offerType) {
        if (single != null && !TextUtils.isEmpty(single.predictPrice)) {
            singlePriceView.setVisibility(View.VISIBLE);
            singlePriceView.setMultiLine(true);
            singlePriceView.bind(AppContext.getApplication().getString(R.string.detail_predict_single_hint), single.predictPrice, offerId, single.basePredictPrice, offerType, single.activityList);
        } else {
            singlePriceView.setVisibility(View.GONE);
        }

        // 满额价与单件价相同时不重复显示
        if (full != null && !TextUtils.isEmpty(full.predictPrice)) {
            // Example: single "9.90" and full "9.90" hide the full view and the method still
            // returns true through the single view. A null single price next to a non-empty full
            // price compares unequal, so the full view is shown.
            if (single != null && TextUtils.equals(single.predictPrice, full.predictPrice)) {
                fullPriceView.setVisibility(View.GONE);
            } else {
                fullPriceView.setVisibility(View.VISIBLE);
                fullPriceView.setMultiLine(true);
                fullPriceView.bind(AppContext.getApplication().getString(R.string.detail_predict_full_hint), full.predictPrice, offerId, full.basePredictPrice, offerType, full.activityList);
            }
        } else {
            fullPriceView.setVisibility(View.GONE);
        }

        return singlePriceView.getVisibility() == View.VISIBLE || fullPriceView.getVisibility() == View.VISIBLE;
    }

    /**
     * Splits activities into two groups: entries with isManZeng or isManJian go to the high
     * layout, all others to the low layout, and entries marked directJump are skipped. Example:
     * one directJump, one isManJian and one plain activity give one high and one low row.
     */
    public final boolean bindPromotions(final List<PromotionActivity> activities) {
        List<PromotionActivity> highActivityList = new ArrayList<>();
        List<PromotionActivity> lowActivityList = new ArrayList<>();
        // A null or empty list leaves both groups empty, so both recyclers are then handed empty
        // lists.
        if (!CollectionUtils.isEmptyCollection((Collection) activities)) {
            for (PromotionActivity activity : activities) {
                if (activity.directJump) {
                    continue;
                }
                if (activity.isManZeng() || activity.isManJian()) {
                    highActivityList.add(activity);
                } else {
                    lowActivityList.add(activity);
                }
            }
        }

        // Both recyclers are updated on every call, even with an empty list.
        highActivityBinder.updateItems(promotionFactory, DetailPromotionActivityViewModel.build(highActivityList, rootLayout.getContext()));
        lowActivityBinder.updateItems(promotionFactory, DetailPromotionActivityViewModel.build(lowActivityList, rootLayout.getContext()));

        return !CollectionUtils.isEmptyCollection((Collection) highActivityList)
                || !CollectionUtils.isEmptyCollection((Collection) lowActivityList);
    }

    /**
     * Only a non-empty list is passed to the recycler and reported for exposure; for a null or
     * empty list the section is only hidden and the recycler is not called.
     */
    public final boolean bindCoupons(final List<CouponModel> coupons) {
        boolean couponsAvailable = !CollectionUtils.isEmptyCollection((Collection) coupons);
        if (couponsAvailable) {
            couponSection.setVisibility(View.VISIBLE);
            couponBinder.updateItems(couponFactory, coupons);
            Joiner joiner = new Joiner(",");
            // Maps every CouponModel to its uuid and any other object to an empty string before
            // the values are joined with the comma separator set above.
            joiner.withMapper(new Func1<Object, String>() {
                @Override
                public String call(Object o) {
                    return o instanceof CouponModel ? ((CouponModel) o).uuid : "";
                }
            });
            String couponIdsStr = joiner.join(coupons.iterator());

            // Exposure is reported on every call that has coupons, so binding the same list twice
            // reports it twice.
            OfferDetailTracker.getInstance().trackCouponExposure(couponIdsStr);
        } else {
            couponSection.setVisibility(View.GONE);
        }

        return couponsAvailable;
    }

    /**
     * One coupon row: bind fills the texts, then the tag, colours, envelope background and action
     * button, all chosen from displayStatus, isAvailable and isSpecial.
     */
    public static class CouponViewHolder implements ViewRecycler.RecyclableItem<CouponModel> {
        public View itemView;

        public View envelopeView;
        public TextView tagView;
        public TextView titleView;
        public TextView moneyView;
        public TextView amountView;
        public TextView conditionView;
        public TextView dateView;

        public TextView actionView;
        /**
         * Claims coupons for this row; its listener redraws the button after a claim and shows a
         * toast once the coupon is ready to use.
         */
        public CouponManager actionHandler;

        /**
         * Filled by the popup's coupon factory; bindActionButton reads the offerType key when it
         * tracks an add-on click.
         */
        public Map<String, String> extras = new HashMap<>();

        public CouponViewHolder(ViewGroup parent) {
            // Inflated with the parent but not attached to it, so the parent's layout params apply
            // and the recycler can add the view itself.
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_coupon_item_envelope_mixed, parent, false);

            envelopeView = itemView.findViewById(com.alibaba.wireless.lst.page.detail.R.id.envelopeView);
            tagView = (TextView) itemView.findViewById(com.alibaba.wireless.lst.page.detail.R.id.text_tag);
            titleView = (TextView) itemView.findViewById(R.id.text_title);
            moneyView = (TextView) itemView.findViewById(R.id.text_money);
            amountView = (TextView) itemView.findViewById(R.id.text_amount);
            conditionView = (TextView) itemView.findViewById(R.id.text_condition);
            dateView = (TextView) itemView.findViewById(R.id.text_date);
            actionView = (TextView) itemView.findViewById(com.alibaba.wireless.lst.page.detail.R.id.coupon_action);
            actionHandler = new CouponManager(itemView.getContext(), new CouponManager.CouponListener() {
                @Override
                public void onCouponApplied(CouponInfoModel.CouponModel coupon) {
                    // Rebinding only the button lets a successful claim switch its label and click
                    // behaviour to the coupon's new displayStatus without redrawing the rest of
                    // the row.
                    bindActionButton(coupon);
                }

                @Override
                public void onCouponReadyToUse(CouponInfoModel.CouponModel coupon) {
                    ToastUtils2.makeToast(itemView.getContext(), "已领" + coupon.desc + "券");
                }

                @Override
                public void onBatchApplied(List<String> ids, String sellerId, int total) {

                }
            });
        }
        @Override
        public void bind(final CouponModel model, int pos) {
            // When threshold is empty, the title is cleared.
            if (!TextUtils.isEmpty(model.threshold)) {
                titleView.setText("满￥" + model.threshold + "可用");
            } else {
                titleView.setText("");
            }

            conditionView.setText(model.name);

            // Both dates go through the shared DateFormatter and are joined with a hyphen after a
            // fixed prefix.
            dateView.setText("有效期：" + DateFormatter.getInstance().formatDate(model.startDate) + "-" + DateFormatter.getInstance().formatDate(model.endDate));
            amountView.setText(model.amount);

            bindTag(model);
            setTextColors(model);
            setEnvelopeBackground(model);
            bindActionButton(model);
        }

        /**
         * Statuses 2 and 3 share the received drawables, 4 and 5 have fixed ones, and any other
         * value falls back to the yellow envelope. A null model leaves the current background
         * unchanged.
         */
        public final void setEnvelopeBackground(CouponModel model) {
            if (model == null) {
                return;
            }

            switch (model.displayStatus) {
                case 1:
                    envelopeView.setBackgroundResource(model.isSpecial()
                            ? R.drawable.detail_background_envelope_red
                            : R.drawable.detail_background_envelope_yellow);
                    break;
                case 2:
                case 3:
                    envelopeView.setBackgroundResource(model.isSpecial()
                            ? R.drawable.detail_background_envelope_received_red
                            : R.drawable.detail_background_envelope_received_yellow);
                    break;
                case 4:
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_collected);
                    break;
                case 5:
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_used);
                    break;
                default:
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_yellow);
                    break;
            }
        }

        public final void setTextColors(CouponModel model) {
            // White text is used only for a coupon that is both available and special; every other
            // case, null included, gets the fixed dark colours below.
            if (model != null && model.isAvailable() && model.isSpecial()) {
                titleView.setTextColor(Color.WHITE);
                conditionView.setTextColor(Color.WHITE);
                dateView.setTextColor(Color.WHITE);
                moneyView.setTextColor(Color.WHITE);
                amountView.setTextColor(Color.WHITE);
            } else {
                titleView.setTextColor(Color.parseColor("#3A3A3A"));
                conditionView.setTextColor(Color.parseColor("#717171"));
                dateView.setTextColor(Color.parseColor("#7D7D7D"));
                moneyView.setTextColor(ContextCompat.getColor(actionView.getContext(), R.color.color_333333));
                amountView.setTextColor(ContextCompat.getColor(actionView.getContext(), R.color.color_333333));
            }
        }

        public final void bindTag(CouponModel coupon) {
            // The tag is hidden for a null coupon or an empty tagTip; otherwise its background is
            // red when available and gray when not.
            if (coupon == null || TextUtils.isEmpty(coupon.tagTip)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);

                tagView.setText(coupon.tagTip);

                if (coupon.isAvailable()) {
                    tagView.setBackgroundResource(R.drawable.detail_coupon_tag_red);
                } else {
                    tagView.setBackgroundResource(R.drawable.detail_coupon_tag_gray);
                }
            }
        }

        @Override
        public View getView() {
            return itemView;
        }

        /**
         * Every visible case sets the click listener explicitly, null for 2, 4 and 5, because the
         * same view is bound again on rebind and after a claim, and a listener from an earlier
         * status would otherwise stay attached. The default case hides the button but leaves any
         * earlier listener in place. The model must not be null, since displayStatus is read at
         * once.
         */
        public final void bindActionButton(final CouponModel model) {
            switch (model.displayStatus) {
                case 1:
                    actionView.setVisibility(View.VISIBLE);

                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestReceive(v, model);
                        }
                    });

                    // Coupons of type scoreCoupon show their couponScore before a fixed suffix
                    // instead of the standard claim label.
                    if ("scoreCoupon".equals(model.type)) {
                        actionView.setText(model.couponScore + "积分兑换");
                    } else {
                        actionView.setText("立即领取");
                    }

                    actionView.setTextColor(Color.WHITE);
                    actionView.setBackgroundResource(model.isSpecial()
                            ? R.drawable.detail_coupon_action_apply_special_bg
                            : R.drawable.detail_coupon_action_apply_normal_bg);
                    break;

                case 2:
                    actionView.setVisibility(View.VISIBLE);

                    actionView.setOnClickListener(null);
                    actionView.setText("活动即将开始");
                    actionView.setTextColor(model.isSpecial() ? Color.WHITE : Color.parseColor("#D55A28"));
                    actionView.setBackgroundResource(R.drawable.detail_coupon_action_null_bg);
                    break;

                case 3:
                    actionView.setVisibility(View.VISIBLE);

                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Nothing happens, tracking included, when mUrl is empty; otherwise
                            // the URL is opened through NavRouter and the redemption is tracked
                            // with the row's offerType.
                            if (!TextUtils.isEmpty(model.mUrl)) {
                                NavRouter.getInstance(actionView.getContext()).navigate(Uri.parse(model.mUrl));
                                OfferDetailTracker.getInstance().trackAddOnCouponRedemption(
                                        model.uuid,
                                        extras.get("offerType"),
                                        "lstcoupon"
                                );
                            }
                        }
                    });

                    actionView.setText("去凑单");
                    actionView.setTextColor(model.isSpecial() ? Color.WHITE : Color.parseColor("#D55A28"));
                    actionView.setBackgroundResource(model.isSpecial()
                            ? R.drawable.detail_coupon_action_coudan_special_bg
                            : R.drawable.detail_coupon_action_coudan_normal_bg);
                    break;

                case 4:
                    actionView.setVisibility(View.VISIBLE);

                    actionView.setOnClickListener(null);
                    actionView.setText("已领完");
                    actionView.setTextColor(ContextCompat.getColor(actionView.getContext(), R.color.color_999999));
                    actionView.setBackgroundResource(R.drawable.detail_coupon_action_null_bg);
                    break;

                case 5:
                    actionView.setVisibility(View.VISIBLE);

                    actionView.setOnClickListener(null);
                    actionView.setText("已使用");
                    actionView.setTextColor(ContextCompat.getColor(actionView.getContext(), R.color.color_999999));
                    actionView.setBackgroundResource(R.drawable.detail_coupon_action_null_bg);
                    break;

                default:
                    actionView.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Returns early, without tracking, when the coupon or its uuid is null; otherwise it
         * tracks the click and starts the claim through CouponManager.
         */
        public final void requestReceive(View v, CouponModel coupon) {
            if (null == coupon || coupon.uuid == null) {
                return;
            }
            OfferDetailTracker.getInstance().trackCouponClick(coupon.uuid);
            final Subscription subscription = actionHandler.applyCoupon(coupon);
            // Ties the claim to the clicked view: when that view leaves the window, the pending
            // subscription is cancelled. Each click adds its own listener for its own
            // subscription.
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The listener removes itself first, so it runs only once, on the first detach
                    // after the click.
                    v.removeOnAttachStateChangeListener(this);
                    if (subscription != null) {
                        subscription.unsubscribe();
                    }
                }
            });
        }
    }
}
