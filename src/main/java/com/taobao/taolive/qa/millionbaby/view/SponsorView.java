/*
 * Builds a vertical sponsor entry by inflating its layout into itself, showing a circular image
 * loaded from a URL and a name. Both setters write straight to the inflated child views.
 */
package com.taobao.taolive.qa.millionbaby.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taolive.qa.R;

public class SponsorView extends LinearLayout {
    public UrlFrameLayout mImageView;
    public TextView       mTvName;
    public Context        mContext;

    public SponsorView(Context context) {
        super(context);

        mContext = context;

        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.taolive_million_baby_sponsor_view, this);

        mImageView = (UrlFrameLayout) findViewById(R.id.sponsor_img);
        // The circular look is applied once at inflation, before any URL is set.
        mImageView.setCircleView();
        mTvName = (TextView)findViewById(R.id.sponsor_name);
    }

    public void setImageUrl(String url) {
        mImageView.setImageUrl(url);
    }

    public void setName(String name) {
        mTvName.setText(name);
    }
}
