/*
 * A relative layout that shows a name, a description and a "more" control from its inflated
 * layout, and opens a link when that control is clicked. Callers set values through the chained
 * setters, which only store fields, and then call bind() to push them into the views. Each
 * constructor runs initView first, so the child view fields are filled before bind() can use them.
 * The name and description are read once at bind time, while jumpUrl and spmAB are read again on
 * every click.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.sellforyou;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.detail.R;

import app.service2.Services;

public class SellForYouView extends RelativeLayout {
    public String spmAB = null;
    public TextView nameView;
    public TextView descView;
    public View moreButton;

    public String activityName;
    public String activityDesc;
    public String jumpUrl;

    public SellForYouView(Context context) {
        super(context);
        initView();
    }

    public SellForYouView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SellForYouView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view as its parent and caches the three child views that
     * bind() writes to.
     */
    public final void initView(){
        inflate(getContext(), R.layout.detail_layout_dialog_sell_for_you, this);
        nameView = (TextView) findViewById(R.id.sell_for_you_name);
        descView = (TextView) findViewById(R.id.sell_for_you_desc);
        moreButton = findViewById(R.id.sell_for_you_more);
    }

    public SellForYouView activityName(String activityName){
        this.activityName = activityName;
        return this;
    }

    public SellForYouView activityDesc(String activityDesc){
        this.activityDesc = activityDesc;
        return this;
    }

    public SellForYouView jumpUrl(String jumpUrl){
        this.jumpUrl = jumpUrl;
        return this;
    }

    public SellForYouView spmAB(String SpmAB){
        this.spmAB = SpmAB;
        return this;
    }

    /**
     * An empty name or description leaves whatever text the layout already shows. The click
     * listener is set on every call, replacing the earlier one.
     */
    public void bind(){
        if(! TextUtils.isEmpty(activityName)) {
            nameView.setText(activityName);
        }

        if(! TextUtils.isEmpty(activityDesc)) {
            descView.setText(activityDesc);
        }

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no jumpUrl the click does nothing. The URI is rebuilt from jumpUrl on each
                // click, so repeated clicks never stack extra query parameters.
                if(! TextUtils.isEmpty(jumpUrl)) {
                    Uri uri = Uri.parse(jumpUrl);
                    if(! TextUtils.isEmpty(spmAB)){
                        // spmAB is added as a query parameter only when it is non-empty.
                        uri = uri.buildUpon().appendQueryParameter("", spmAB +"").build();
                    }
                    Services.getNavigationService().navigate(getContext(), uri);
                }
            }
        });
    }


}
