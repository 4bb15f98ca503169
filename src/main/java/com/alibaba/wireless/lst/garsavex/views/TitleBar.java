package com.alibaba.wireless.lst.garsavex.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.garsavex.R;

import app.garsavex.host.BackPressListener;

/**
 * Title bar of a GarsaVex page: a back button, the page title and one right button whose text is
 * the page's first event. Back asks the listener first and leaves the page when it is not consumed.
 */
public class TitleBar extends FrameLayout {

    public TextView backView;
    public TextView titleView;
    public TextView rightButton;
    public BackPressListener onBackPressedListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.garsavex_layout_title_bar, this);
        backView = findViewById(R.id.tv_title_bar_back);
        titleView = findViewById(R.id.tv_title_bar_title);
        rightButton = findViewById(R.id.tv_title_bar_right);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackPressedListener != null && onBackPressedListener.onBackPressed()) {
                    return;
                }
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setOnBackPressedListener(BackPressListener listener) {
        onBackPressedListener = listener;
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        CharSequence title = titleView.getText();
        return title == null ? null : title.toString();
    }
}
