/*
 * Renders a product's logistics row: a fixed title plus one detail line built from shipping
 * origin, freight, the first free-shipping promotion item and a delivery note. While attached to a
 * window, the view listens on the context's EventBus2 for OfferDetail and rebuilds the line on
 * each one. Detaching cancels that listening. Segments are joined with " | " only between present
 * pieces, and the whole view hides when none qualifies.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.logistics;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.Logistics;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import app.text.format.StringTemplate;
import app.util2.CollectionUtils;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.util3.SpannableBuilder;
import app.display.DimensionUtils;
import rx.Subscription;

public class LogisticsView extends RelativeLayout {

    public TextView titleView;
    public TextView detailView;

    /**
     * Held only between attach and detach so the listener can be cancelled; null while detached.
     */
    private Subscription mSubscription;

    public LogisticsView(Context context) {
        this(context, null);
    }

    public LogisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.layout_logistics, this, true);

        titleView = (TextView) findViewById(R.id.text_title);
        detailView = (TextView) findViewById(R.id.text_detail);

        setPadding(0, 0, 0, DimensionUtils.dp2px(getContext(), 14.0F));

        titleView.setText(R.string.detail_logistics);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Subscribes on every attach and unsubscribes on detach. A behavior subject replays
        // the latest OfferDetail, so bind runs at once if one was already posted.
        mSubscription = EventBus2.getInstance(getContext())
                .behaviorSubject(OfferDetail.class)
                .subscribe(new DefaultErrorSubscriber<OfferDetail>() {
                    @Override
                    public void onNext(OfferDetail offerDetail) {
                        super.onNext(offerDetail);

                        bind(offerDetail);
                    }
                });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSubscription != null) {
            // Cleared after unsubscribing so a later attach starts from a null field and a
            // repeated detach does nothing.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    public void bind(OfferDetail offerDetail) {
        Logistics logistics = offerDetail.logisticsInfo;
        PromotionActivity postFreeInfo = offerDetail.postFreeActivity;

        // With no logistics the view hides and returns early, leaving the detail text from any
        // earlier bind untouched.
        setVisibility(logistics == null ? GONE : VISIBLE);

        if (logistics == null) {
            return;
        }

        SpannableBuilder spanBuilder = new SpannableBuilder();
        // Tracks whether a segment is already written, so later ones get the " | " separator and
        // the final visibility can be decided; e.g. an address plus freight "5" gives the address
        // and 发货, then " | 运费¥5".
        boolean hasTextAdded = false;

        // 发货地
        if (logistics.getSendAddress() != null) {
            // Only null skips this segment, so an empty address still yields the bare 发货 suffix
            // and counts as text.
            spanBuilder.append(logistics.getSendAddress() + "发货",
                    new TextAppearanceSpan(getContext(), R.style.Text14_Color3));
            hasTextAdded = true;
        }

        // 运费
        if (!TextUtils.isEmpty(logistics.freight)) {
            // TextUtils.isEmpty skips freight that is null or empty, unlike the null-only checks
            // on the other segments.
            String text = (hasTextAdded ? " | " : "") +
                    "运费¥" + logistics.freight;

            spanBuilder.append(text,
                    new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
            hasTextAdded = true;
        }

        // 包邮活动
        if (postFreeInfo != null && CollectionUtils.sizeOf(postFreeInfo.items) > 0) {
            // Only the first promotion item is shown; its description has its placeholders filled
            // from the item's params.
            PromotionActivity.Item item = postFreeInfo.items.get(0);
            String text = (hasTextAdded ? " | " : "") +
                    StringTemplate.fillPlaceholders(item.desc, item.params);

            if (offerDetail.aliWarehouse) {
                spanBuilder.append(text,
                        new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
            } else {
                spanBuilder.append(text,
                        new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
            }
            hasTextAdded = true;
        }

        // 配送说明
        if (logistics.getDeliveryDesc() != null) {
            String text = (hasTextAdded ? " | " : "") +
                    logistics.getDeliveryDesc();

            spanBuilder.append(text,
                    new TextAppearanceSpan(getContext(), R.style.Text12_Color6));
            hasTextAdded = true;
        }

        // Visibility is decided again here by whether any segment was written, so logistics with
        // every field absent still hides the view.
        setVisibility(hasTextAdded ? VISIBLE : GONE);
        detailView.setText(spanBuilder.build());
    }

}
