/*
 * A horizontal row with a title, a description and a navigation icon, inflated from a layout into
 * itself. fill sets both texts. When a URL is given, fill makes the whole row clickable: a click
 * navigates through the navigation service and then runs the optional callback.
 */
package com.alibaba.wireless.lst.page.detail.component;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.wireless.lst.page.detail.R;

import app.service2.Services;
import app.util3.ScreenUtil2;

import rx.functions.Action0;

/**
 * 带超链的组件
 */
public class TextWithLinkView extends LinearLayout {

    public TextView title;
    public TextView desc;
    public ImageView navIcon;

    public TextWithLinkView(Context context) {
        this(context, null);
    }

    public TextWithLinkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This four-argument constructor does not inflate the layout or look up the child views, so
     * title, desc and navIcon stay null when it is used.
     */
    public TextWithLinkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The one- and two-argument constructors chain here with defStyleAttr 0. Padding is 12dp left
     * and right and 14dp top and bottom, converted to pixels for the screen density.
     */
    public TextWithLinkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_text_with_link, this);
        setPadding(ScreenUtil2.dpToPx(12), ScreenUtil2.dpToPx(14), ScreenUtil2.dpToPx(12), ScreenUtil2.dpToPx(14));

        title = (TextView) findViewById(R.id.text_with_link_title);
        desc = (TextView) findViewById(R.id.text_with_link_desc);
        navIcon = (ImageView) findViewById(R.id.text_with_link_nav);
    }

    public void fill(final String titleText, final String descText, final String url, final Action0 callback){
        title.setText(titleText);
        desc.setText(descText);
        // With an empty or null URL no listener is set, so a listener from an earlier fill stays
        // in place and the row keeps its old link.
        if (!TextUtils.isEmpty(url)) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation is started first, and the callback runs after the navigate call
                    // returns.
                    Services.getNavigationService().navigate(getContext(), Uri.parse(url));

                    if (callback != null) {
                        callback.call();
                    }
                }
            });
        }
    }
}
