package com.alipay.mobile.verifyidentity.prodmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the verify-identity product manager's TitleBarAdapter: a title bar of the product
 * pages (back button, title, optional right button) whose buttons call the page's listeners.
 */
public class TitleBarAdapter {

    public interface OnLeftButtonClickListener {
        void onLeftButtonClick();
    }

    public interface OnRightButtonClickListener {
        void onRightButtonClick();
    }

    private final LinearLayout view;
    private final TextView leftButton;
    private final TextView titleView;
    private final TextView rightButton;

    public TitleBarAdapter(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new TextView(context);
        leftButton.setText("<");
        leftButton.setPadding(24, 24, 24, 24);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        rightButton = new TextView(context);
        rightButton.setPadding(24, 24, 24, 24);
        rightButton.setVisibility(View.GONE);
        view.addView(leftButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        view.addView(rightButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return view;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setOnLeftButtonClickListener(final OnLeftButtonClickListener listener) {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftButtonClick();
            }
        });
    }

    public void setOnRightButtonClickListener(final OnRightButtonClickListener listener) {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightButtonClick();
            }
        });
    }
}
