/*
 * Wires an offer's cart button and arrival-reminder button to click handling, visibility and
 * favorite state. Callers attach views with bindCartView and bindArrivalView, optionally set a
 * page id and a custom click listener, then call bind, which needs cartView already set. bind
 * stores an Action1 on the offer, and on its originItem map, that updates the favorite flag and
 * restyles the arrival view. toggleFavorite calls that action only after the server confirms an
 * add or remove, so data and view change only on success. Clicks are also reported as PageTracker
 * hits.
 */
package app.cart.action;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.lst.business.api.ApiException;
import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.lst.components.R;
import com.alibaba.lst.components.cart.NewCartComponent;
import com.alibaba.wireless.dpl.widgets.AButton;

import app.cache2.MapCache;
import app.feedback.DialogUtils2;
import app.feedback.ToastUtils2;
import app.rx.ActivitySubscriptionManager;
import app.rx.DefaultErrorSubscriber;
import app.tracking2.PageTracker;
import app.ui.AddressManager;
import app.cargo.CartNavigator;
import app.util2.ContextUtils;
import app.display.DimensionUtils;
import app.util3.AppContext;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CartActionBinder implements View.OnClickListener {

    public TextView arrivalView;
    public View cartView;
    public Offer offer;
    public View.OnClickListener customClickListener;
    public String pageId;
    /**
     * Holds the loading dialog of the latest favorite request; it is shown when the request
     * subscribes and dismissed when it terminates.
     */
    public Dialog loadingDialog;

    /**
     * When set, cart-view clicks go to this listener instead of opening the offer page, and no
     * add-cart click hit is sent.
     */
    public void setClickListener(final View.OnClickListener clickListener){
        this.customClickListener = clickListener;
    }

    /**
     * Registers this binder as the click listener of a non-null view; a null view is stored but
     * gets no listener. Returns this for chaining.
     */
    public CartActionBinder bindArrivalView(TextView arrivalTextView){
        this.arrivalView = arrivalTextView;
        if(null != this.arrivalView){
            this.arrivalView.setOnClickListener(this);
        }
        return this;
    }

    public CartActionBinder bindCartView(View cartView){
        this.cartView = cartView;
        if(null != this.cartView){
            this.cartView.setOnClickListener(this);
        }
        return this;
    }

    /**
     * Must be called before bind to reach a NewCartComponent, because bind passes the page id on
     * only at bind time; the id is also sent with arrival-click hits.
     */
    public CartActionBinder setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    public CartActionBinder bind(Offer offer){
        bind(offer,null);
        return this;
    }

    /**
     * Calls cartView.setVisibility without a null check, so bindCartView with a non-null view must
     * come first. rankLayout is used only when cartView is a NewCartComponent.
     */
    public CartActionBinder bind(Offer offer,ViewGroup rankLayout){
        this.offer = offer;
        // The cart entry shows only for offers that are not sold out, and then only if the user is
        // logged in or not overseas. For example, a logged-out overseas user sees no cart view.
        if(!offer.sellout
                && (AddressManager.getInstance().isLoggedIn() || !AddressManager.getInstance().isOverseas()) ){
            cartView.setVisibility(View.VISIBLE);
            cartView.setTag(offer);
            cartView.setOnClickListener(this);
        } else{
            cartView.setVisibility(View.GONE);
        }

        // A NewCartComponent handles its own clicks, so the listener set just above is cleared and
        // the offer is handed to the component.
        if (cartView instanceof NewCartComponent) {
            cartView.setOnClickListener(null);
            NewCartComponent cartComponent = (NewCartComponent) cartView;
            cartComponent.bind(offer, rankLayout);
            if (!TextUtils.isEmpty(pageId)) {
                cartComponent.setPageId(pageId);
            }
        }
        if(null != arrivalView){

            // A null favorite flag hides the reminder button; it becomes visible once the set
            // action below reports a value.
            if(null == offer.inFavorite) {
                arrivalView.setVisibility(View.GONE);
            }else {
                updateArrivalView(offer.inFavorite, offer);
            }

            // Stored on the offer so that toggleFavorite, and anything holding originItem, can
            // report a new favorite state without knowing this binder.
            Action1<Boolean> inFavoriteSetAction = new Action1<Boolean>() {
                @Override
                public void call(Boolean inFavorite) {
                    offer.inFavorite = inFavorite;
                    // Mirrors the flag into the raw item map, so code reading originItem sees the
                    // same state.
                    if (null != offer.originItem) {
                        offer.originItem.put("inFavorite", inFavorite);
                    }
                    // A binder reused for another offer leaves old callbacks alive. They still
                    // update the old offer's data, but they restyle the view only while this
                    // binder shows that offer.
                    if (CartActionBinder.this.offer == offer) {
                        updateArrivalView(inFavorite, offer);
                    }
                }
            };
            offer.inFavoriteSetAction = inFavoriteSetAction;
            if (null != offer.originItem) {
                offer.originItem.put("inFavoriteSetAction", inFavoriteSetAction);
            }
        }
        return this;
    }

    /**
     * Shows the arrival view, re-registers the click handler and tag, then styles it one of four
     * ways: favorited or not, AButton or plain TextView.
     */
    public final void updateArrivalView(boolean isInFavorite, Offer offer){

        arrivalView.setVisibility(View.VISIBLE);
        final Context context = arrivalView.getContext();

        arrivalView.setOnClickListener(this);
        arrivalView.setTag(offer);
        // Favorited: cancel-reminder text and gray text. An AButton gets a white fill with a gray
        // outline; any other view gets a remove-reminder drawable.
        if(isInFavorite) {
            if (arrivalView instanceof AButton) {
                arrivalView.setText(R.string.component_cancel_arrival_reminder);
                AButton aButton = ((AButton) arrivalView);
                AButton.ButtonDrawableBuilder builder = new AButton.ButtonDrawableBuilder();
                builder.setNormalColor(context.getResources().getColor(R.color.white));
                builder.setStateful(false);
                builder.setCornerRadius(DimensionUtils.dpToPx(context, 1.5f));
                builder.setStrokeWidth(DimensionUtils.dpToPx(AppContext.getApplication(), 1));
                builder.setStrokeColor(context.getResources().getColor(R.color.color_666666));
                aButton.setBackgroundDrawable(builder.buildDrawable(context));
            } else {
                arrivalView.setText(R.string.new_cart_cancel_arrival_reminder);
                arrivalView.setBackgroundResource(R.drawable.new_cart_remove_arrival_remind);
            }
            arrivalView.setTextColor(context.getResources().getColor(R.color.color_666666));
        }else{
            // Not favorited: both kinds get the same reminder text. An AButton gets a red outline
            // and red text; any other view gets a filled drawable with white text.
            arrivalView.setText(R.string.component_arrival_reminder);
            if (arrivalView instanceof AButton) {
                AButton.ButtonDrawableBuilder builder = new AButton.ButtonDrawableBuilder();
                builder.setNormalColor(context.getResources().getColor(R.color.white));
                builder.setStateful(false);
                builder.setCornerRadius(DimensionUtils.dpToPx(context, 1.5f));
                builder.setStrokeWidth(DimensionUtils.dpToPx(AppContext.getApplication(), 1));
                builder.setStrokeColor(context.getResources().getColor(R.color.color_lst_red));
                ((AButton) arrivalView).setBackgroundDrawable(builder.buildDrawable(context));
                arrivalView.setTextColor(context.getResources().getColor(R.color.color_lst_red));
            } else {
                arrivalView.setBackgroundResource(R.drawable.new_cart_arrival_remind);
                arrivalView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both views share this handler and are told apart by identity; clicks on any other view
        // do nothing.
        if(v == cartView){

            if (null == customClickListener) {
                CartNavigator.openOffer(v.getContext(), offer.id, null, null);
                trackAddCartClick(v, offer);
            } else {
                customClickListener.onClick(v);
            }

        } else if(v == arrivalView){
            // The hit is named by the intended action: an offer not yet favorited records an add,
            // a favorited one records a cancel. It is sent before the request, so it records the
            // click whatever the outcome.
            trackArrivalClick(offer.id, !offer.inFavorite);
            toggleFavorite(v.getContext(), offer);
        }
    }

    /**
     * Adds the offer to favorites when it is not favorited, otherwise removes it; the current
     * flag, not the view, picks the call.
     */
    public final void toggleFavorite(final Context context, final Offer offer) {
        // Shared failure handler: an ApiException with code COUNT_OVER_LIMIT shows the
        // favorites-limit toast. Anything else, including the null passed when the server answers
        // false, shows the network-error toast.
        final Action1<Throwable> errorAction = new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                int strId = R.string.common_network_error;
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    if("COUNT_OVER_LIMIT".equals(apiException.getCode())){
                        strId = R.string.business_favorites_limit_hit;
                    }
                }
                ToastUtils2.showResourceToast(context, strId, Toast.LENGTH_LONG).release();
            }
        };
        if(!offer.inFavorite) {
            Subscription subscription = FavoriteApi
                .add(context, offer.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingDialog = DialogUtils2.showLoading(context);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        if(null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .subscribe(new DefaultErrorSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        // Only a true result changes state; the set action updates the offer, its
                        // originItem and, if still bound, the view. Without a set action the flag
                        // stays as it was, though the toast still shows.
                        if(aBoolean){
                            Action1<Boolean> action = offer.inFavoriteSetAction;
                            if (null != action) {
                                action.call(true);
                            }
                            ToastUtils2.showResourceToast(context, R.string.business_arrival_remind_added_info, Toast.LENGTH_LONG).release();
                        } else {
                            errorAction.call(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        errorAction.call(e);
                    }
                });

            ActivitySubscriptionManager.getInstance().addSubscription(ContextUtils.getActivity(context), subscription);

        }else {
            // The remove path mirrors the add path; on success it passes false to the set action
            // and shows the removed toast.
            Subscription subscription = FavoriteApi
                .remove(context, offer.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingDialog =DialogUtils2.showLoading(context);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        if(null != loadingDialog) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .subscribe(new DefaultErrorSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        if (aBoolean) {
                            Action1<Boolean> action = offer.inFavoriteSetAction;
                            if (null != action) {
                                action.call(false);
                            }
                            ToastUtils2.showResourceToast(context, R.string.business_arrival_remind_deleted_info, Toast.LENGTH_LONG).release();
                        } else {
                            errorAction.call(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        errorAction.call(e);
                    }
                });

            ActivitySubscriptionManager.getInstance().addSubscription(ContextUtils.getActivity(context), subscription);

        }

    }

    public final void trackAddCartClick(View v, Offer offer) {
        // An empty page name is used when no page is current, giving the spm ".add_cart_botton.1";
        // page name "home" gives "home.add_cart_botton.1".
        String pageName = PageTracker.findCurrentPage() == null ? "" : PageTracker.findCurrentPage().getPageName();
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PageTracker.getInstance().getCurrentPageName2());
        hitBuilder.setControl("add_cart_botton");
        hitBuilder.setPrefixEnabled(true);
        hitBuilder.setSource(v);
        hitBuilder.setSpm(pageName + ".add_cart_botton.1");
        // Reads the id from the bound offer field; both the item_id and offerId properties carry
        // it, and any cached properties for the current page are added after.
        hitBuilder.putProperty("item_id", this.offer.id);
        hitBuilder.putProperty("offerId", this.offer.id);
        hitBuilder.putProperties(MapCache.get(PageTracker.getInstance().getCurrentPageName2()));
        hitBuilder.setScm(((PojoParent) this.offer).scm);
        hitBuilder.setTraceId(this.offer.__trace_id__);
        hitBuilder.send2();
    }

    /**
     * isAdd picks both the control name and the spm segment. For example, page "home" with isAdd
     * true gives control GOODS_ALERTS and spm "home.GOODS_ALERTS.1".
     */
    public final void trackArrivalClick(String offerId, boolean isAdd) {
        String pageName = PageTracker.findCurrentPage() == null ? "" : PageTracker.findCurrentPage().getPageName();
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(PageTracker.getInstance().getCurrentPageName2());
        hitBuilder.setControlName(isAdd ? "GOODS_ALERTS" : "GOODS_CANCEL_ALERTS");
        hitBuilder.putProperty("offerID", offerId);
        hitBuilder.putProperty("page_id", pageId);
        hitBuilder.setSpm(pageName + (isAdd ? ".GOODS_ALERTS" : ".GOODS_CANCEL_ALERTS") + ".1");
        hitBuilder.send2();
    }

}
