/*
 * A deprecated row that sums up an offer's spec choices in one ellipsized line and opens the cart
 * when tapped. While attached, it listens on EventBus2 for OfferDetail objects, stores the latest
 * one and rebuilds the styled summary text from it. Clicks are always tracked, but the cart opens
 * only when the address and enrollment checks pass; otherwise a toast is shown. Both subscriptions
 * are created in onAttachedToWindow and released in onDetachedFromWindow.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.sku;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.jakewharton.rxbinding.view.RxView;

import app.util2.CollectionUtils;
import app.util2.Joiner;
import app.feedback.ToastUtils2;
import app.util3.SpannableBuilder;
import app.event2.EventBus2;
import app.offer.track.OfferDetailTracker;
import app.ui.AddressManager;
import app.cargo.CartNavigator;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

@Deprecated
public class SkuSummaryView extends LinearLayout {

    public TextView titleView;
    public TextView detailView;
    public View bracketView;

    public OfferDetail offerDetail;
    public CompositeSubscription subscriptions;

    // Does not inflate the layout; only the (Context, AttributeSet) constructor does.
    public SkuSummaryView(Context context){
        super(context, null);
    }

    public SkuSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the title, detail and bracket views are found in
        // its own subtree.
        LayoutInflater.from(context).inflate(R.layout.layout_single_section, this, true);
        titleView = (TextView) findViewById(R.id.text_title);
        detailView = (TextView) findViewById(R.id.text_detail);
        // The detail is limited to one line and cut with an ellipsis at the end, so long spec
        // lists never grow the row.
        detailView.setMaxLines(1);
        detailView.setEllipsize(TextUtils.TruncateAt.END);
        bracketView = findViewById(R.id.bracket);
        titleView.setText(R.string.detail_spec);
    }

    /**
     * Requires offerDetail to be set; the event subscription sets it before each call. If the
     * offer has no SKU props, the whole row is hidden and nothing else changes.
     */
    public final void refreshDetail() {
        if (CollectionUtils.isEmptyCollection(offerDetail.getSkuProps())) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);
        SpannableBuilder detailBuilder = new SpannableBuilder();

        // Without a precomputed skuString, the text is built from the first SKU prop only: its
        // name, then "(" and that prop's value names.
        if(TextUtils.isEmpty(offerDetail.skuString)){
            bracketView.setVisibility(GONE);
            if(CollectionUtils.sizeOf(offerDetail.getSkuProps()) > 0){
                String firstPropName = offerDetail.getSkuProps().get(0).getProp();
                bracketView.setVisibility(VISIBLE);
                // A null prop name is shown as an empty string instead of the text "null".
                detailBuilder.append((firstPropName == null ? "" : firstPropName) + "", new TextAppearanceSpan(getContext(), R.style.Text14_Color3));
                if (offerDetail.getSkuProps().get(0).getValue() != null) {
                    Joiner joiner = new Joiner("");
                    // Maps each SkuPropValue to its name so the joiner can concatenate the names.
                    joiner.withMapper(new Func1<Object, String>() {
                        @Override
                        public String call(Object skuPropValue) {
                            return ((SkuPropValue) skuPropValue).getName();
                        }
                    });
                    detailBuilder.append("(" + joiner.join(offerDetail.getSkuProps().get(0).getValue().iterator()), new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
                }
            }else{
                bracketView.setVisibility(VISIBLE);
                detailBuilder.append("", new TextAppearanceSpan(getContext(), R.style.Text14_Color3));
                detailBuilder.append("(" + offerDetail.getOfferTitle(), new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
            }

        }else{
            // When skuString is present, it is shown after "(" in the product sub-text style, and
            // the bracket is made visible.
            detailBuilder.append("", new TextAppearanceSpan(getContext(), R.style.TextProductMain));
            detailBuilder.append("(" + offerDetail.skuString, new TextAppearanceSpan(getContext(), R.style.TextProductSub));
            bracketView.setVisibility(VISIBLE);
        }
        detailView.setText(detailBuilder.build());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh CompositeSubscription is made on each attach, because an RxJava 1
        // CompositeSubscription that has been unsubscribed on detach cancels anything added to it
        // later.
        subscriptions = new CompositeSubscription();
        // No scheduler is applied here, so refreshDetail runs on whatever thread emits the
        // OfferDetail.
        subscriptions.add(EventBus2.getInstance(getContext()).behaviorSubject(OfferDetail.class)
                .subscribe(new Action1<OfferDetail>() {
                    @Override
                    public void call(OfferDetail offerDetail) {
                        SkuSummaryView.this.offerDetail = offerDetail;
                        refreshDetail();
                    }
                })
        );

        subscriptions.add(RxView.clicks(this).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The click is tracked before the null check, so it is counted even when no offer
                // has arrived yet.
                OfferDetailTracker.getInstance().trackSpecSelectClick();
                if (offerDetail != null) {
                    // The cart opens only when the address id is not the empty string and at least
                    // one of these holds: enrollment is not required, the user is enrolled, or the
                    // offer is a try-out offer. A null address id passes the first test, since
                    // "".equals(null) is false.
                    if (!"".equals(AddressManager.getInstance().getAddressId())
                        && (!AddressManager.getInstance().isEnrollRequired() || AddressManager.getInstance().isEnrolled() || offerDetail.tryOutOffer)) {
                        CartNavigator.open(getContext(), offerDetail.offerId, "");
                    } else {
                        // The toast asks the user to complete enrollment through the entry point
                        // at the bottom right before buying.
                        ToastUtils2.makeToast(getContext(), "请点击右下角的入驻入口，完成入驻后才可购买");
                    }
                }
            }
        }));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels both the event subscription and the click subscription together.
        if (subscriptions != null){
            subscriptions.unsubscribe();
        }
    }
}
