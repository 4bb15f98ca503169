/*
 * Binds one promotion activity: its title, timer text, a row per item reused through ViewRecycler,
 * an optional coupon link driven by the first item, and a bottom divider. Each inner
 * ActivityItemViewHolder binds its item's text and a grid with one GiftView per gift offer,
 * created with the outer holder's context. Values stored through putTrackingParam are read back
 * when the coupon link is clicked, to report offerType.
 */
package detail.core.view.promotion;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.lst.business.widgets.GiftView;
import com.alibaba.wireless.dpl.widgets.TagView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.mvvm.activities.DetailPromotionActivityViewModel;
import com.jakewharton.rxbinding.view.RxView;

import app.ui.ViewRecycler;
import app.service2.Services;
import app.offer.track.OfferDetailTracker;
import app.util2.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func0;

public class PromotionActivityViewHolder implements ViewRecycler.RecyclableItem<DetailPromotionActivityViewModel> {
    public final View rootView;
    public final Context context;
    public TagView titleTag;
    public LinearLayout itemsContainer;
    public final View couponView;
    /**
     * Rows in itemsContainer are managed here; new rows come from the creator passed to
     * updateItems in bind.
     */
    public ViewRecycler<ActivityItemViewHolder, DetailPromotionActivityViewModel.ItemViewModel> itemAdapter;
    public final TextView timerText;
    public final View bottomDivider;
    public final TextView couponText;

    public PromotionActivityViewHolder(View rootView) {
        this.rootView = rootView;
        context = rootView.getContext();
        titleTag = (TagView) rootView.findViewById(R.id.text_title);
        itemsContainer = (LinearLayout) rootView.findViewById(R.id.activity_items);
        couponView = rootView.findViewById(R.id.id_coudan);
        itemAdapter = new ViewRecycler<>(itemsContainer);
        timerText = (TextView) rootView.findViewById(R.id.text_timer_info);
        bottomDivider = rootView.findViewById(R.id.bottom_divider);
        couponText = (TextView) rootView.findViewById(R.id.text_coudan);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Holds only pairs whose key and value are both non-empty, because putTrackingParam drops any
     * pair where either is null or empty. A repeated key overwrites the earlier value.
     */
    public Map<String, String> trackingParams = new HashMap<>();

    public void putTrackingParam(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        if (TextUtils.isEmpty(value)) return;

        trackingParams.put(key, value);
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public void bind(final DetailPromotionActivityViewModel viewModel, int index) {
        titleTag.setText(viewModel.name);
        timerText.setText(viewModel.timeInfo);

        Func0<ActivityItemViewHolder> creator = new Func0<ActivityItemViewHolder>() {
            @NonNull
            @Override
            public ActivityItemViewHolder call() {
                return createItemHolder();
            }
        };
        // The creator builds a new item row through createItemHolder whenever the recycler asks
        // for one.
        itemAdapter.updateItems(creator, viewModel.items);

        // Only the first item decides the coupon link. For example, items [A with empty url, B
        // with url] hide the link, because B is never checked.
        if (CollectionUtils.sizeOf(viewModel.items) > 0
                && !TextUtils.isEmpty(viewModel.items.get(0).url)) {
            couponView.setVisibility(View.VISIBLE);
            // When urlName is empty, couponText keeps the text it already had from the layout or
            // from an earlier bind.
            if (!TextUtils.isEmpty(viewModel.items.get(0).urlName)) {
                couponText.setText(viewModel.items.get(0).urlName);
            }

            // The subscription is never stored or disposed, so each bind with a url adds another
            // click subscriber to rootView; a rebind without a url clears the click listener.
            RxView.clicks(rootView).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // The handler uses the viewModel captured at bind time, so it opens the first
                    // item's url from that model.
                    Services.getNavigationService().openUri(contextOf(PromotionActivityViewHolder.this), Uri.parse(viewModel.items.get(0).url));
                    PromotionActivity pa = viewModel.promotionActivity;
                    // A null promotionActivity is tracked with an empty scene instead of null.
                    String scene = (pa == null ? "" : pa.scene);

                    // If offerType was never put, the map lookup returns null and null is passed
                    // to the tracker.
                    OfferDetailTracker.getInstance().trackAddOnCouponRedemption(null, (String) getTrackingParams(PromotionActivityViewHolder.this).get("offerType"), scene);
                }
            });
        } else {
            couponView.setVisibility(View.GONE);
            rootView.setOnClickListener(null);
        }
        // Each bind sets the divider's visibility, so a reused holder does not keep the previous
        // model's divider.
        bottomDivider.setVisibility(viewModel.hasBottomDivider ? View.VISIBLE : View.GONE);

    }

    /**
     * Static accessors that the anonymous click handler and the inner class use to reach this
     * holder's state.
     */
    public static Map getTrackingParams(PromotionActivityViewHolder promotionActivityViewHolder) {
        return promotionActivityViewHolder.trackingParams;
    }

    public static Context contextOf(PromotionActivityViewHolder promotionActivityViewHolder) {
        return promotionActivityViewHolder.getContext();
    }


    public ActivityItemViewHolder createItemHolder() {
        // With attachToRoot false, the inflater uses itemsContainer's layout params but does not
        // add the row to it.
        View rootView = LayoutInflater.from(getContext()).inflate(com.alibaba.wireless.lst.segments.R.layout.layout_activity_item, itemsContainer, false);
        return new ActivityItemViewHolder(rootView);
    }

    /**
     * Non-static so that the GiftView creator can reach the outer holder's context.
     */
    public class ActivityItemViewHolder implements ViewRecycler.RecyclableItem<DetailPromotionActivityViewModel.ItemViewModel>{
        public TextView detailText;
        public GridLayout giftLayout;
        public ViewRecycler<GiftView, PromotionActivity.GiftOffer> giftAdapter;
        public View itemView;

        public ActivityItemViewHolder(View rootView) {
            itemView = rootView;
            detailText = (TextView) rootView.findViewById(com.alibaba.wireless.lst.segments.R.id.text_detail);
            giftLayout = (GridLayout) rootView.findViewById(com.alibaba.wireless.lst.segments.R.id.gift_layout);
            giftAdapter = new ViewRecycler<>(giftLayout);
        }

        @Override
        public View getView() {
            return itemView;
        }

        @Override
        public void bind(DetailPromotionActivityViewModel.ItemViewModel viewModel, int index) {
            // A null item model returns early, so the row keeps whatever it last showed.
            if (viewModel == null) return;
            detailText.setText(viewModel.content);
            // Each gift offer gets a GiftView built with the outer holder's context.
            giftAdapter.updateItems(new Func0<GiftView>() {
                @Override
                public GiftView call() {
                    return new GiftView(contextOf(PromotionActivityViewHolder.this));
                }
            }, viewModel.offers);

        }
    }

}
