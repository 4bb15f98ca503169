/*
 * A vertical panel, inflated from a layout, that shows a description and a control for opening an
 * offers link. Callers chain desc, moreOffersUrl and spmAB, then call bind. bind copies the
 * description into its view at once. The click listener reads offersUrl and spmAb only when
 * tapped, so later changes to those still take effect.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.carefreebuy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.detail.R;

import app.service2.Services;

public class CareFreeBuyView extends LinearLayout {

    public TextView descView;
    public View moreButton;
    public String descText;
    public String offersUrl;
    public String spmAb;

    public CareFreeBuyView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor runs this, so descView and moreButton exist before bind uses them.
     */
    public final void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.detail_layout_dialog_care_free_buy, this);
        descView = (TextView)findViewById(R.id.worry_free_purchase_desc);
        moreButton = findViewById(R.id.worry_free_purchase_more);
    }

    public void bind() {
        // An empty description leaves the text from the layout unchanged.
        if (! TextUtils.isEmpty(descText)) {
            descView.setText(descText);
        }

        moreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no URL, tapping does nothing.
                if (! TextUtils.isEmpty(offersUrl)) {
                    Uri offersUri = Uri.parse(offersUrl);
                    // modify spm
                    if (!TextUtils.isEmpty(spmAb)) {
                        Uri.Builder builder = offersUri.buildUpon();
                        // For example, spmAb "a.b" gives spm "a.b.wyg.1", which is added as a
                        // query parameter. Without spmAb, the URL opens unchanged.
                        String spm = spmAb + "." + "wyg" + ".1";
                        builder.appendQueryParameter("spm", spm);
                        offersUri = builder.build();
                    }
                    Services.getNavigationService().open(getContext(), offersUri);
                }
            }
        });
    }

    public CareFreeBuyView desc(String desc) {
        this.descText = desc;
        return this;
    }

    public CareFreeBuyView moreOffersUrl(String offersUrl) {
        this.offersUrl = offersUrl;
        return this;
    }

    public CareFreeBuyView spmAB(String spmAB) {
        this.spmAb = spmAB;
        return this;
    }

    public CareFreeBuyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CareFreeBuyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
