/*
 * Fills a popup with an offer's predicted prices and its discounts. The constructor inflates one
 * layout, keeps references to its price views and to three lists: full-gift and full-reduction
 * activities, coupons, and other activities. Each list is driven by a ViewRecycler that gets new
 * item holders from a factory. updateContent is the entry point: it binds prices, then activities,
 * then coupons, hides any container with nothing to show, and reports whether any discount is
 * visible. Coupon items are CouponEnvelopeHolder objects, whose receive button applies the coupon
 * through DetailRepository and rebinds the item with its new status.
 */
package app.detail.predict.popup;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.ApplyCouponResult;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.DetailRepository;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailPromotionActivityViewModel;
import com.alibaba.wireless.lst.page.detail.mvvm.predict.PredictPriceView;

import app.ui.ViewRecycler;
import app.util2.CollectionUtils;
import app.util2.Joiner;
import app.offer.track.OfferDetailTracker;
import app.offer.track.DateFormatter;
import app.ui.helper.ToastHelper;
import app.nav.NavRouter;
import app.util3.AppContext;
import app.rx.DefaultErrorSubscriber;
import detail.core.view.promotion.PromotionActivityViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * 优惠提前
 */
@Deprecated
public class PromotionChecker {

    /**
     * Inflated with no parent; getRoot hands it to the caller to place.
     */
    public LinearLayout rootLayout;
    public ViewGroup priceContainer;
    public PredictPriceView singlePriceView;
    public PredictPriceView fullPriceView;
    public ViewGroup discountContainer;

    //满赠满减活动
    public LinearLayout highActivityList;
    //红包
    public View couponSection;
    public LinearLayout couponList;
    //其他活动
    public LinearLayout lowActivityList;

    public PromotionChecker(final Context context) {
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_predict_popup, null);
        priceContainer = rootLayout.findViewById(R.id.predict_pop_price);
        singlePriceView = rootLayout.findViewById(R.id.predict_pop_price_single);
        fullPriceView = rootLayout.findViewById(R.id.predict_pop_price_full);

        discountContainer = rootLayout.findViewById(R.id.predict_pop_discount);

        highActivityList = rootLayout.findViewById(R.id.predict_pop_discount_high_activity);
        // Each recycler is paired with the LinearLayout it fills; its items come from the factory
        // passed to updateItems.
        highActivityHolder = new ViewRecycler<>(highActivityList);

        couponSection = rootLayout.findViewById(R.id.predict_pop_discount_coupon);
        couponList = rootLayout.findViewById(R.id.predict_pop_discount_coupon_list);
        couponHolder = new ViewRecycler<>(couponList);

        lowActivityList = rootLayout.findViewById(R.id.predict_pop_discount_low_activity);
        lowActivityHolder = new ViewRecycler<>(lowActivityList);

        // One factory serves both the high and the low activity recyclers; each call inflates a
        // fresh item view with no parent.
        activityFactory = new Func0<PromotionActivityViewHolder>() {
            @Override
            public PromotionActivityViewHolder call() {
                return new PromotionActivityViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_promotion_activity_detail, null, false));
            }
        };
        // Coupon holders inflate against couponList only for context and layout params; the holder
        // constructor does not attach the view.
        couponFactory = new Func0<CouponEnvelopeHolder>() {
            @Override
            public CouponEnvelopeHolder call() {
                return new CouponEnvelopeHolder(couponList);
            }
        };
    }

    public ViewRecycler<PromotionActivityViewHolder, DetailPromotionActivityViewModel> highActivityHolder;
    public ViewRecycler<CouponEnvelopeHolder, CouponInfoModel.CouponModel> couponHolder;
    public ViewRecycler<PromotionActivityViewHolder, DetailPromotionActivityViewModel> lowActivityHolder;

    public Func0<PromotionActivityViewHolder> activityFactory;
    public Func0<CouponEnvelopeHolder> couponFactory;

    /**
     * A null or empty list hides the section and sends no exposure. Otherwise the section is
     * shown, the items are refreshed, and one exposure is tracked with all coupon uuids joined by
     * commas; uuids "a" and "b" give "a,b". Any element that is not a CouponModel maps to an empty
     * string.
     */
    public final boolean showCoupons(List<CouponInfoModel.CouponModel> couponModelList) {
        boolean hasCoupons = !CollectionUtils.isEmptyCollection(couponModelList);
        if (hasCoupons) {
            couponSection.setVisibility(View.VISIBLE);
            couponHolder.updateItems(couponFactory, couponModelList);
            Joiner joiner = new Joiner(",");
            joiner.withMapper(new Func1<Object, String>() {
                @Override
                public String call(Object o) {
                    if (o instanceof CouponInfoModel.CouponModel) {
                        CouponInfoModel.CouponModel coupon = (CouponInfoModel.CouponModel) o;
                        return coupon.uuid;
                    }
                    return "";
                }
            });
            String uuidString = joiner.join(couponModelList.iterator());
            OfferDetailTracker.getInstance().trackCouponExposure(uuidString);
        } else {
            couponSection.setVisibility(View.GONE);
        }
        return hasCoupons;
    }

    public ViewGroup getRoot() {
        return rootLayout;
    }

    /**
     * Both discount binders are called before the OR, so activities and coupons are always bound.
     * The return value covers discounts only: price visibility affects priceContainer but not the
     * result.
     */
    public boolean updateContent(PredictPriceModel single, PredictPriceModel full, String singleUnit, String fullUnit,List<PromotionActivity> activityList, List<CouponInfoModel.CouponModel> couponList) {
        boolean showPrices = bindPredictPrices(single, full, singleUnit, fullUnit);
        priceContainer.setVisibility(showPrices ? View.VISIBLE : View.GONE);

        boolean showActivities = bindActivities(activityList);
        boolean showCoupons = showCoupons(couponList);
        discountContainer.setVisibility(showActivities || showCoupons ? View.VISIBLE : View.GONE);

        return showActivities || showCoupons;
    }

    /**
     * 绑定预测价格
     */
    public final boolean bindPredictPrices(PredictPriceModel singlePriceModel, PredictPriceModel fullPriceModel, String singleUnit, String fullUnit) {
        // The single price row is hidden when the model is null or its predicted price is empty.
        if (singlePriceModel == null || TextUtils.isEmpty(singlePriceModel.predictPrice)) {
            singlePriceView.setVisibility(View.GONE);
        } else {
            singlePriceView.setVisibility(View.VISIBLE);
            singlePriceView.setMultiLine(true);
            singlePriceView.bind(AppContext.getApplication().getString(R.string.detail_predict_single_hint), singlePriceModel.predictPrice, singleUnit, singlePriceModel.basePredictPrice, fullUnit, singlePriceModel.activityList);
        }
        if (fullPriceModel == null || TextUtils.isEmpty(fullPriceModel.predictPrice)) {
            fullPriceView.setVisibility(View.GONE);
        } else {
            // When the full price equals the single price, only the single row is shown; for
            // example, "9.90" in both hides the full row. Both rows pass the units in the same
            // order, singleUnit first and fullUnit second.
            if (singlePriceModel != null && TextUtils.equals(singlePriceModel.predictPrice, fullPriceModel.predictPrice)) {
                fullPriceView.setVisibility(View.GONE);
            } else {
                fullPriceView.setVisibility(View.VISIBLE);
                fullPriceView.setMultiLine(true);
                fullPriceView.bind(AppContext.getApplication().getString(R.string.detail_predict_full_hint), fullPriceModel.predictPrice, singleUnit, fullPriceModel.basePredictPrice, fullUnit, fullPriceModel.activityList);
            }
        }
        // The result is read back from the two views' visibility, so it reflects exactly what the
        // branches above decided.
        return singlePriceView.getVisibility() == View.VISIBLE || fullPriceView.getVisibility() == View.VISIBLE;
    }

    /**
     * 优惠活动
     */
    public final boolean bindActivities(List<PromotionActivity> activityList) {
        // Activities that jump directly are dropped. Full-gift and full-reduction activities go to
        // the high list and all others go to the low list. Both recyclers are updated on every
        // call, even with empty lists.
        List<PromotionActivity> highActivities = new ArrayList<>();
        List<PromotionActivity> lowActivities = new ArrayList<>();
        if (!CollectionUtils.isEmptyCollection(activityList)) {
            for (PromotionActivity activity : activityList) {
                if (activity.directJump) {
                    // 直接跳转的活动不在此展示
                    continue;
                }
                if (activity.isManZeng() || activity.isManJian()) {
                    highActivities.add(activity);
                } else {
                    lowActivities.add(activity);
                }
            }
        }

        highActivityHolder.updateItems(activityFactory, DetailPromotionActivityViewModel.build(highActivities, rootLayout.getContext()));
        lowActivityHolder.updateItems(activityFactory, DetailPromotionActivityViewModel.build(lowActivities, rootLayout.getContext()));
        // A list holding only directJump activities returns false, just as a null or empty list
        // does.
        return !CollectionUtils.isEmptyCollection(highActivities) || !CollectionUtils.isEmptyCollection(lowActivities);
    }

    /**
     * One coupon envelope. bind fills its texts and shows at most one status view chosen by
     * displayStatus. The holder is itself the click listener of the receive button.
     */
    public static class CouponEnvelopeHolder implements ViewRecycler.RecyclableItem<CouponInfoModel.CouponModel>, View.OnClickListener {

        public View envelopeRoot;

        public View envelopeView;
        public TextView titleText;
        public TextView amountText;
        public TextView conditionText;
        public TextView dateText;
        public Button receiveButton;
        public Button packageButton;
        public TextView usedText;
        public TextView soonText;

        @Override
        public View getView() {
            return envelopeRoot;
        }

        public CouponEnvelopeHolder(ViewGroup parent) {
            envelopeRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_coupon_item_envelope, parent, false);
            envelopeView = envelopeRoot.findViewById(R.id.envelopeView);
            titleText = envelopeRoot.findViewById(R.id.text_title);
            amountText = envelopeRoot.findViewById(R.id.text_amount);
            conditionText = envelopeRoot.findViewById(R.id.text_condition);
            dateText = envelopeRoot.findViewById(R.id.text_date);
            receiveButton = envelopeRoot.findViewById(R.id.text_receive);
            packageButton = envelopeRoot.findViewById(R.id.text_package);
            usedText = envelopeRoot.findViewById(R.id.text_used);
            soonText = envelopeRoot.findViewById(R.id.text_soon);
        }

        @Override
        public void onClick(View v) {
            // The tag is the model set on the receive button in bind case 1.
            final CouponInfoModel.CouponModel couponModel = (CouponInfoModel.CouponModel) v.getTag();
            if (couponModel != null && couponModel.uuid != null) {
                OfferDetailTracker.getInstance().trackCouponClick(couponModel.uuid);
                // Success requires a non-empty resourceId. The status then becomes 2 (not started)
                // if the server timestamp is before the coupon's start date, otherwise 3
                // (received); for example, responseTimeStamp 1000 and startDate 2000 give 2. The
                // item is then rebound with position -1.
                final Subscription subscription = DetailRepository.provide().applyCoupon(couponModel.uuid).subscribe(new DefaultErrorSubscriber<ApplyCouponResult>() {
                    @Override
                    public void onNext(ApplyCouponResult result) {
                        if (result.data != null && !TextUtils.isEmpty(result.data.resourceId)) {
                            ToastHelper.makeToast(getView().getContext(), getView().getContext().getString(R.string.detail_coupon_receive_success));
                            if (result.responseTimeStamp < couponModel.startDate) {
                                // 尚未到开始时间
                                couponModel.displayStatus = 2;
                            } else {
                                couponModel.displayStatus = 3;
                            }
                            bind(couponModel, -1);
                        } else {
                            ToastHelper.makeToastFromResource(getView().getContext(), R.string.common_network_error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.makeToastFromResource(getView().getContext(), R.string.common_network_error);
                    }
                });
                // When the clicked button leaves the window, the pending request is unsubscribed
                // and this listener removes itself, so no callback touches a detached view.
                v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        if (subscription != null) {
                            subscription.unsubscribe();
                        }
                    }
                });
            }
        }

        @Override
        public void bind(final CouponInfoModel.CouponModel couponModel, int position) {
            // An empty threshold clears the title. For example, threshold "100" gives
            // "满￥100可用".
            if (!TextUtils.isEmpty(couponModel.threshold)) {
                titleText.setText("满￥" + couponModel.threshold + "可用");
            } else {
                titleText.setText("");
            }
            conditionText.setText(couponModel.couponName);
            // Shows the range as "有效期：" followed by the formatted start date, a dash and the
            // formatted end date.
            dateText.setText("有效期：" + DateFormatter.getInstance().formatDate(couponModel.startDate) + "-" + DateFormatter.getInstance().formatDate(couponModel.endDate));
            amountText.setText(couponModel.amount);

            // The holder may be reused, so every status view is hidden first. A displayStatus
            // outside 1 to 5 leaves them all hidden and keeps the background from the previous
            // bind.
            hideStatusViews();
            switch (couponModel.displayStatus) {
                // 未领取
                case 1:
                    receiveButton.setVisibility(View.VISIBLE);
                    receiveButton.setTag(couponModel);
                    receiveButton.setOnClickListener(this);
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_red);
                    break;

                // 已领取
                case 3:
                    // Opens the coupon's mUrl through the router.
                    packageButton.setVisibility(View.VISIBLE);
                    packageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NavRouter.getInstance(packageButton.getContext()).navigate(Uri.parse(couponModel.mUrl));
                        }
                    });
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_received_red);
                    break;

                // 即将开始
                case 2:
                    soonText.setText("活动即将开始");
                    soonText.setVisibility(View.VISIBLE);
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_received_red);
                    break;

                // 已领完
                case 4:
                    usedText.setText("已领完");
                    usedText.setVisibility(View.VISIBLE);
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_collected);
                    break;
                // 已使用
                case 5:
                    usedText.setText("已使用");
                    usedText.setVisibility(View.VISIBLE);
                    envelopeView.setBackgroundResource(R.drawable.detail_background_envelope_used);
                    break;

            }

        }

        /**
         * Hides the four status views; only bind's switch makes one of them visible again.
         */
        public final void hideStatusViews() {
            receiveButton.setVisibility(View.GONE);
            packageButton.setVisibility(View.GONE);
            usedText.setVisibility(View.GONE);
            soonText.setVisibility(View.GONE);
        }

    }
}
