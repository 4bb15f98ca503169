/*
 * Shows one gift offer as an icon with an x-prefixed quantity, as an item a ViewRecycler can
 * reuse. bind fills the views and stores the offer id. The icon's click subscription reads that id
 * later to send an event-details tracking call, so a click before any bind sends nothing.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.segments.R;
import com.jakewharton.rxbinding.view.RxView;

import app.ui.ViewRecycler;
import app.ui.EventTracker;
import app.service3.ServiceManager;

import rx.functions.Action1;

public class GiftView extends RelativeLayout implements ViewRecycler.RecyclableItem<PromotionActivity.GiftOffer> {

    public LstImageView iconView;
    public TextView numberText;
    public String offerId;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.gift_view, this, true);
        iconView = (LstImageView) findViewById(R.id.icon_gift);
        numberText = (TextView) findViewById(R.id.text_number);


        // The subscription lasts as long as the view and reads offerId when the click happens, so
        // rebinding to another offer changes what gets tracked without subscribing again.
        RxView.clicks(iconView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (offerId != null) {
                    ServiceManager.get(EventTracker.class).trackEventDetails(GiftView.this.getContext(), offerId, null, null);
                }
            }
        });
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bind(PromotionActivity.GiftOffer item, int position) {
        iconView.setImageUrl(item.offerImage);
        // A quantity of 3 is shown as x3.
        numberText.setText("x" + item.quantity);
        offerId = item.offerId;
    }
}
