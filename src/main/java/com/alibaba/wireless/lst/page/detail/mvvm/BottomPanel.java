/*
 * Drives the bottom action bar of an offer detail page: an add-to-cart or arrival-reminder button,
 * a favourite toggle, a warehouse entry, a cart badge with a total price, and a
 * purchase-restriction hint. Once inflated, it subscribes to the replayed OfferDetail on the page
 * event bus. Each OfferDetail decides visibility, button state, hint text and warehouse display,
 * and starts loading the favourite state. Click handlers read the latest offerDetail and favoured
 * fields, which those subscribers write. All Rx subscriptions live in one CompositeSubscription,
 * which is released when the view is detached.
 */
package com.alibaba.wireless.lst.page.detail.mvvm;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.api.ApiException;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.lst.business.permission.PermissionConfig;
import com.alibaba.lst.business.permission.PermissionManager;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.lst.page.detail.DetailActivity;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.jakewharton.rxbinding.view.RxView;

import app.ui.EventTracker;
import app.core.business.base.account.AccountChangeEvent;
import app.ui.AddressManager;
import app.cargo.CartNavigator;
import app.ui.helper.PriceFormatter;
import app.event2.EventBus2;
import app.offer.track.OfferDetailTracker;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.tracking2.PageTracker;
import app.service2.Services;
import app.account.UserPrefs;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.util2.CollectionUtils;
import app.feedback.ToastUtils2;
import app.util2.ContextUtils;
import addcart.widget.FlyAnimator;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class BottomPanel extends LinearLayout {

    public TextView actionText;
    public TextView favouriteText;
    public TextView hintText;
    public View actionButton;
    public ImageView favouriteButton;
    // 是否被喜欢
    public boolean favoured;
    /**
     * Created in onFinishInflate and unsubscribed in onDetachedFromWindow; toggleFavourite and
     * loadFavouriteState add to it, so they need onFinishInflate to have run first.
     */
    public CompositeSubscription subscriptions;
    // 商品详情
    public OfferDetail offerDetail;
    public BadgeView cartBadge;
    public TextView sumPriceText;

    public View warehouseArea;
    public TextView warehouseName;
    public View amountArea;
    public View amountAreaNew;

    // 实验
    public List<String> bucketIds = null;
    /**
     * pageName and spmAB must both be non-empty before any warehouse expose or click hit is sent.
     */
    public String pageName = null;
    public String spmAB = null;
    /**
     * Passed through unchanged to CartNavigator.addToCart when the action button adds to cart.
     */
    public String taskCode = null;


    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setSpmAB(String spmAB) {
        this.spmAB = spmAB;
    }

    public BottomPanel(Context context) {
        this(context,null);
    }

    public BottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Splits a '|'-separated list, so "a|b" gives [a, b]; null or empty input keeps the previous
     * list; "ignore" also keeps it and only re-applies the amount-area choice.
     */
    public void setBucketIds(String bucketIds) {
        if (!TextUtils.isEmpty(bucketIds)) {
            if ("ignore".equals(bucketIds)) {
                updateAmountArea();
                return;
            }

            String[] split = bucketIds.split("\\|");
            // A string made only of separators, such as "|", splits to an empty array, so this
            // guard leaves bucketIds as it was.
            if (split.length > 0) {
                this.bucketIds = Arrays.asList(split);
            }
        }

        updateAmountArea();
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        // Runs before the subscriptions are set up, so the badge and total show stored values
        // straight away.
        refreshCartBadge();

        subscriptions = new CompositeSubscription();

        actionButton = findViewById(R.id.actionButton);
        actionText = (TextView) findViewById(R.id.actionText);
        hintText = (TextView) findViewById(R.id.hintText);
        favouriteButton = (ImageView) findViewById(R.id.favouritesBtn);
        favouriteText = (TextView) findViewById(R.id.favouritesText);

        warehouseArea = findViewById(R.id.warehouse_area);
        warehouseName = (TextView) findViewById(R.id.warehouse_name);

        amountArea = findViewById(R.id.amountArea);
        amountAreaNew = findViewById(R.id.amountArea_new);

        // A behavior subject hands over the latest OfferDetail as soon as it is subscribed, so
        // every view this handler touches is found above first.
        subscriptions.add(EventBus2.getInstance(getContext())
                .behaviorSubject(OfferDetail.class)
                .subscribe(new DefaultErrorSubscriber<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail offerDetail) {
                        super.onNext(offerDetail);

                        BottomPanel.this.offerDetail = offerDetail;
                        // A non-tradable offer hides the whole panel, and no other state is
                        // updated.
                        if (BottomPanel.this.offerDetail != null && BottomPanel.this.offerDetail.nontradableOffer) {
                            setVisibility(View.GONE);
                            return;
                        }
                        if (BottomPanel.this.offerDetail != null) {
                            // For sold-out offers this sets the reminder text and a possibly
                            // darker state, and the sell-out branch below then overrides only the
                            // enabled flag.
                            updateFavouriteButton();
                            loadFavouriteState(BottomPanel.this.offerDetail.offerId);
                        }
                        // A null or empty result hides the hint line.
                        String restriction = buildRestrictionText(offerDetail);

                        if (TextUtils.isEmpty(restriction)) {
                            hintText.setVisibility(View.GONE);
                        } else {
                            hintText.setVisibility(View.VISIBLE);
                            hintText.setText(restriction);
                        }

                        // Sold out: the button stays enabled as an arrival-reminder toggle, unless
                        // the address id is the empty string, which disables it.
                        if (offerDetail.sellOut) {
                            setActionButtonState(true, false);
                            if ("".equals(AddressManager.getInstance().getAddressId())) {

                                setActionButtonState(false, false);
                            }
                        } else {
                            // Not sold out: the button is disabled when the promotion quota is
                            // used up, when the address id is empty, or when a logged-in user has
                            // a non-free address and the offer is not a try-out; a used-up
                            // promotion also gets its own label.
                            if (isPromotionLimited(offerDetail) || ("".equals(AddressManager.getInstance().getAddressId()))
                                    || (AddressManager.getInstance().isLoggedIn()
                                    && !AddressManager.getInstance().isFreeAddress()
                                    && !offerDetail.tryOutOffer)) {

                                setActionButtonState(false, false);
                                if (isPromotionLimited(offerDetail)) {
                                    actionText.setText(R.string.promotion_limit_0);
                                } else {
                                    actionText.setText(R.string.add_to_cart);
                                }
                            } else {
                                actionText.setText(R.string.add_to_cart);
                                setActionButtonState(true, false);
                            }
                        }

                        // 仓库 实验桶
                        if (offerDetail.storeModel == null || (bucketIds != null && bucketIds.contains("cang_touchuan_nav_v1"))) {
                            warehouseArea.setVisibility(View.GONE);
                        } else {
                            warehouseArea.setVisibility(View.VISIBLE);
                            warehouseName.setText(offerDetail.storeModel.name);

                            if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(spmAB)) {
                                // For example, with aliWarehouse true the control is
                                // "toolbar_alistoreBG" and the spm is spmAB + "." + the offer type
                                // value + ".toolbar_alistoreBG"; the click hit below uses the same
                                // pattern without "BG".
                                String controlName = "toolbar_" + (offerDetail.storeModel.aliWarehouse ? "alistoreBG" : "shopBG");
                                PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit(pageName);
                                hitBuilder.setControlName(controlName);
                                hitBuilder.setSpm(spmAB + "." + OfferDetailTracker.valueOrNormal(offerDetail.offerType) + "." + controlName);
                                hitBuilder.putProperty("offerID", offerDetail.offerId);
                                hitBuilder.send();
                            }
                        }
                    }
                }));
        subscriptions.add(RxView.clicks(actionButton).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A disabled button ignores clicks even if the view still receives them.
                if (offerDetail != null && actionButton.isEnabled()) {
                    if (!offerDetail.sellOut) {
                        // The spm is the normalized offer type followed by ".Cart_Click", and the
                        // same value goes to both the cart call and the tracker.
                        String spm = "" + OfferDetailTracker.valueOrNormal(offerDetail.offerType) + ".Cart_Click";
                        CartNavigator.addToCart(getContext(), offerDetail.offerId, spm, null, null, taskCode);
                        OfferDetailTracker.getInstance().trackCartClick(actionButton, offerDetail, spm, getCurrentTabIndex());
                    } else {
                        // Guests are sent to the login navigation, with this offer's detail route
                        // to return to, before any reminder toggle.
                        if (!AddressManager.getInstance().isLoggedIn()) {
                            AddressManager.getInstance().navigate("router://lst_page_detail?offerId=" + offerDetail.offerId);
                            return;
                        }
                        if (favoured) {
                            OfferDetailTracker.getInstance().trackCancelAlerts(offerDetail.offerId, offerDetail.offerType);
                        } else {
                            OfferDetailTracker.getInstance().trackGoodsAlerts(offerDetail.offerId, offerDetail.offerType);
                        }
                        // Arrival reminders go through the same favourite add/remove calls; only
                        // the toast texts differ from the favourites area.
                        toggleFavourite(getContext().getString(R.string.business_arrival_remind_added_info),
                                getContext().getString(R.string.business_arrival_remind_deleted_info), false);
                    }
                }
            }
        }));
        // Both amount areas get the same tracking; updateAmountArea decides which of them is
        // visible.
        subscriptions.add(RxView.clicks(amountArea).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                trackCartLinksClick(amountArea);
            }
        }));

        subscriptions.add(RxView.clicks(amountAreaNew).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                trackCartLinksClick(amountAreaNew);
            }
        }));

        // An account change can change the stored cart count and amount, so the badge is read
        // again.
        subscriptions.add(EventBus2.globalPublishSubject(AccountChangeEvent.class).subscribe(new DefaultErrorSubscriber<AccountChangeEvent>() {
            @Override
            public void onNext(AccountChangeEvent accountChangeEvent) {
                super.onNext(accountChangeEvent);

                refreshCartBadge();
            }
        }));

        subscriptions.add(RxView.clicks(findViewById(R.id.favouritesArea)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Clicks that arrive before the first OfferDetail are ignored.
                if (offerDetail == null) {
                    return;
                }
                if (!AddressManager.getInstance().isLoggedIn()) {
                    AddressManager.getInstance().navigate("router://lst_page_detail?offerId=" + offerDetail.offerId);
                    return;
                }

                if (favoured) {
                    OfferDetailTracker.getInstance().trackFavRemove(offerDetail.offerId);
                } else {
                    OfferDetailTracker.getInstance().trackFavAdd(offerDetail.offerId);
                }

                toggleFavourite(getContext().getString(R.string.detail_favorites_added_info),
                        getContext().getString(R.string.detail_favorites_deleted_info),
                        true);
            }
        }));

        // 仓库
        subscriptions.add(RxView.clicks(findViewById(R.id.warehouse_area))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (offerDetail == null || offerDetail.storeModel == null
                                || TextUtils.isEmpty(offerDetail.storeModel.jumpUrl)) {
                            return;
                        }
                        // The Uri is opened as parsed; the result of the buildUpon call below is
                        // not assigned to it.
                        Uri uri = Uri.parse(offerDetail.storeModel.jumpUrl);

                        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(spmAB)) {

                            String controlName = "toolbar_" + (offerDetail.storeModel.aliWarehouse ? "alistore" : "shop");
                            String spm = spmAB + "." + OfferDetailTracker.valueOrNormal(offerDetail.offerType) + "." + controlName;
                            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(pageName);
                            hitBuilder.setControlName(controlName);
                            hitBuilder.setSpm(spm);
                            hitBuilder.putProperty("offerID", offerDetail.offerId);
                            hitBuilder.send();

                            uri.buildUpon().appendQueryParameter("", spm).build();
                        }

                        Services.getNavigationService().open(getContext(), uri);
                    }
                }));
    }

    /**
     * Reads the cart count (default 0) and the amount string from UserPrefs; views are looked up
     * on every call, so the view must already be inflated.
     */
    public final void refreshCartBadge() {
        cartBadge = (BadgeView) findViewById(R.id.id_shopping_list_num);
        cartBadge.setNum(UserPrefs.getInt3("badge_shopCartCount", 0));
        sumPriceText = (TextView) findViewById(R.id.text_sum_price);
        sumPriceText.setText(formatPrice(UserPrefs.getString5("badge_shopCartAmount")));
    }

    public final void trackCartLinksClick(View amountArea) {
        // With no offerDetail, an empty type is normalized, so the spm still ends in
        // ".Cart_links_Click".
        String spm = "" + OfferDetailTracker.valueOrNormal(offerDetail == null ? "" : offerDetail.offerType) + ".Cart_links_Click";
        OfferDetailTracker.getInstance().trackCartLinksClick(spm);

        ServiceManager.get(EventTracker.class).trackEvent(getContext(), spm);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Null when onFinishInflate returned early in edit mode.
        if (null != subscriptions) {
            // After this, any later add() to an unsubscribed CompositeSubscription is unsubscribed
            // at once, so a re-attached panel gets no new updates.
            subscriptions.unsubscribe();
        }
    }

    // 添加 删除 收藏
    public final void toggleFavourite(final String addedInfo, final String deletedInfo, final boolean controlColor) {

        // An ApiException with code "COUNT_OVER_LIMIT" shows the favourites-limit toast; any other
        // error shows its message, and a blank message shows nothing.
        Action1 err = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable != null && throwable instanceof ApiException) {
                    if ("COUNT_OVER_LIMIT".equals(((ApiException) throwable).getCode())) {
                        ToastUtils2.showResourceToast(getContext()
                                , R.string.business_favorites_limit_hit, 1).release();
                        return;
                    }
                }
                if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                    ToastUtils2.showTextToast(getContext(), throwable.getMessage(), 1).release();
                }
            }
        };

        // Reads offerDetail.offerId without a null check, so callers check offerDetail first, as
        // both click handlers do.
        if (favoured) {
            // 如果已经收藏 取消收藏
            subscriptions.add(FavoriteApi.remove(getContext(), offerDetail.offerId).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean bool) {
                    // A false result is reported as a network error rather than through the error
                    // callback.
                    if (bool) {
                        ToastUtils2.showTextToast(getContext(), deletedInfo, 1).release();
                    } else {
                        ToastUtils2.showResourceToast(BottomPanel.this.getContext(), R.string.common_network_error, 1).release();
                    }
                }
            }, err));


        } else {
            subscriptions.add(FavoriteApi.add(getContext(), offerDetail.offerId).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean bool) {
                    if (bool) {
                        // On a successful add, the fly animation or a fallback toast is shown,
                        // then a notification permission prompt is offered if the "detail" scene
                        // allows it.
                        animateAddToCart(addedInfo);
                        if (PermissionConfig.get().canShowNotification("detail")) {
                            PermissionManager.getInstance().maybePromptNotification(getContext(),
                                    "lst.permission.notification", "detail");
                        }
                    } else {
                        ToastUtils2.showResourceToast(BottomPanel.this.getContext(), R.string.common_network_error, 1).release();
                    }
                }
            }, err));

        }
    }

    public final void loadFavouriteState(String offerId) {
        // The one-off find result comes first; only after it completes do concatWith's favourite
        // events from the bus start updating the state.
        subscriptions.add(FavoriteApi.find(offerId)
                .concatWith(EventBus2.getInstance(getContext())
                        .behaviorSubject(FavoriteApi.class)
                        .map(new Func1<FavoriteApi, Boolean>() {
                            @Override
                            public Boolean call(FavoriteApi favoriteApi) {
                                return favoriteApi.favored;
                            }
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        favoured = aBoolean;
                        updateFavouriteButton();
                    }
                }));

    }

    /**
     * darker maps to the selected state and a dark text colour; otherwise the text is white.
     */
    public final void setActionButtonState(boolean enabled, boolean darker) {
        actionButton.setEnabled(enabled);
        actionButton.setSelected(darker);

        actionText.setTextColor(darker ? ContextCompat.getColor(getContext(), R.color.detail_bottom_button_text_dark) : ContextCompat.getColor(getContext(), R.color.white));
        // When a minimum order or a multiple applies, the hint line is shown, so the label shrinks
        // to 15sp; otherwise it is 18sp. This reads offerDetail, so it must be set first.
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, offerDetail.getMoq() > 1 || offerDetail.multiple > 1 ? 15f : 18f);
        hintText.setTextColor(darker ? ContextCompat.getColor(getContext(), R.color.detail_bottom_button_text_dark) : ContextCompat.getColor(getContext(), R.color.white));
    }

    public final String formatPrice(String amount) {
        try {
            // The amount is scaled to hundredths and truncated, so "12.5" becomes 1250; null or
            // unparsable input returns "".
            float price = Float.parseFloat(amount) * 100;
            PriceFormatter formatter = PriceFormatter.getInstance();
            return formatter.format((long) price) + "";
        } catch (Exception e) {
            return "";
        }
    }

    public final boolean isPromotionLimited(OfferDetail offerDetail) {
        PromotionActivity priceActivity = offerDetail.pricePromotionActivity;
        // Only an active limit whose remaining count is exactly 0 counts as used up; a missing
        // promotion does not.
        return priceActivity != null && priceActivity.limit && priceActivity.limitCount == 0;
    }

    public final String buildRestrictionText(OfferDetail offerDetail) {
        // For example, MOQ 10 and multiple 5 join both messages with " | "; MOQ 10 and multiple 1
        // gives only the recommend text; if neither is above 1, it returns null.
        if (offerDetail.getMoq() > 1 && offerDetail.multiple > 1) {
            return getResources().getString(R.string.offer_restriction_recommend,
                    String.valueOf(offerDetail.getMoq()), offerDetail.getUnit()) + " | " + getResources()
                    .getString(R.string.offer_restriction_mop, String.valueOf(offerDetail.multiple));
        } else if (offerDetail.getMoq() > 1) {
            return getResources().getString(R.string.offer_restriction_recommend,
                    String.valueOf(offerDetail.getMoq()), offerDetail.getUnit());
        } else if (offerDetail.multiple > 1) {
            return getResources().getString(R.string.offer_restriction_mop,
                    String.valueOf(offerDetail.multiple));
        }
        return null;
    }

    // 添加收藏 动效
    public final void animateAddToCart(String addedInfo) {
        String url = null;// 飞向收藏入口的图片
        // The first image of the offer flies to the favourites menu entry.
        if (offerDetail != null && !CollectionUtils.isEmptyCollection(offerDetail.imageList)) {
            url = offerDetail.imageList.get(0);
        }

        // Without an image, a host Activity or a menu_fav view, the plain added toast is shown
        // instead of the animation.
        if (!TextUtils.isEmpty(url)) {
            Activity activity = ContextUtils.getActivity(this);
            if (activity != null) {
                int[] start = new int[2];
                favouriteButton.getLocationInWindow(start);

                View menuFavohrite = activity.findViewById(R.id.menu_fav);
                if (menuFavohrite != null) {
                    int[] end = new int[2];
                    menuFavohrite.getLocationInWindow(end);

                    FlyAnimator animator = new FlyAnimator();
                    animator.flyUrl(activity, start, end, url, null);

                    // Tags the menu entry with a jump path; the early return means no toast is
                    // shown after the animation.
                    menuFavohrite.setTag(R.id.tag_jump_path, "https://m.shop.example/rw/retailtrader/common-list.html?wh_weex=true&__existtitle__=true&isAttention=true");
                    return;
                }
            }
        }

        ToastUtils2.showTextToast(getContext(), addedInfo, 1).release();

    }

    public final void updateFavouriteButton() {
        // 下架的商品显示提醒消息
        if (!offerDetail.sellOut) {
            // 更新收藏状态
            ((View) favouriteButton.getParent()).setVisibility(View.VISIBLE);
            if (favoured) {
                // Remote switch text wins when non-empty; otherwise the bundled string is used,
                // and the same applies to the add label below.
                String value = OnlineSwitch.get("detail_remove_from_favorite").getValue();
                if (TextUtils.isEmpty(value)) {
                    value = getContext().getString(R.string.btn_remove_from_favorite);
                }
                favouriteText.setText(value);
                favouriteButton.setImageResource(R.drawable.detail_bottom_shared);
            } else {
                String value = OnlineSwitch.get("detail_add_to_favorite").getValue();
                if (TextUtils.isEmpty(value)) {
                    value = getContext().getString(R.string.btn_add_to_favorite);
                }
                favouriteText.setText(value);
                favouriteButton.setImageResource(R.drawable.detail_bottom_no_share);
            }
        } else {
            // 显示提醒，取消提醒
            if (favoured) {
                // A reminder that is already set shows the cancel text on a darker, selected
                // button.
                actionText.setText(R.string.remove_arrival_reminder);
                setActionButtonState(true, true);
            } else {
                actionText.setText(R.string.arrival_reminder);
                setActionButtonState(true, false);
            }
            ((View) favouriteButton.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Returns a 1-based tab number as text; it falls back to "1" when the host is not a live
     * DetailActivity.
     */
    private String getCurrentTabIndex() {
        Activity activity = ContextUtils.getActivity(this);
        int postion = 0;
        boolean match =
                activity != null && activity instanceof DetailActivity && !activity.isFinishing();
        // 兼容 jellyBean 4.2以上
        if (match && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            match &= !activity.isDestroyed();
        }
        if (match) {
            postion = ((DetailActivity) activity).getCurrentTabIndex();
        }
        return String.valueOf(postion + 1);
    }

    public final void updateAmountArea() {
        // Called from setBucketIds, which may run before onFinishInflate has found these views.
        if (amountArea == null || amountAreaNew == null) {
            return;
        }
        // When the bucket list contains "amount_area_new_nav_v1", amountArea is shown and
        // amountAreaNew hidden; in every other case, including no buckets, it is the other way
        // round.
        if (bucketIds != null && bucketIds.contains("amount_area_new_nav_v1")) {
            amountArea.setVisibility(View.VISIBLE);
            amountAreaNew.setVisibility(View.GONE);
        } else {
            amountArea.setVisibility(View.GONE);
            amountAreaNew.setVisibility(View.VISIBLE);
        }
    }
}
