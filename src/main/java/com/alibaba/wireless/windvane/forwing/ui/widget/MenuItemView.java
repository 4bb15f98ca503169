/*
 * Builds one white horizontal menu row with an icon and a label, then binds a MenuModle to it.
 * Each constructor calls initView to create the children, and setMenuRelativeDatas must come after
 * that because it writes into iconView and labelView. A click dismisses the owning MenuView and
 * then passes the bound model to that popup's listener.
 */
package com.alibaba.wireless.windvane.forwing.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.windvane.forwing.model.MenuModle;

import app.service2.ImageLoader2;
import app.service3.ServiceManager;
import app.ui.helper.DensityUtil2;

public class MenuItemView extends LinearLayout {

    public LstImageView iconView;
    public TextView labelView;
    public MenuItemView(Context context) {
        super(context);
        initView(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Drops any existing children first, so a second call still yields exactly one icon and one
     * label and repoints both fields at the new views. Sizes are dp values run through
     * DensityUtil2.dp2px: the row is 51 tall, the icon is 18 by 18 at 14 from the left, and the
     * label sits 10 after the icon.
     */
    public final void initView(Context mContext) {
        removeAllViews();
        this.setBackgroundColor(Color.WHITE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(mContext, 51));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.setOrientation(HORIZONTAL);
        setLayoutParams(layoutParams);

        LayoutParams linearIconlayoutParams = new LayoutParams(DensityUtil2.dp2px(mContext, 18), DensityUtil2.dp2px(mContext, 18));
        linearIconlayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearIconlayoutParams.setMargins(DensityUtil2.dp2px(mContext, 14), 0, 0, 0);
        iconView = new LstImageView(mContext);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.addView(iconView, linearIconlayoutParams);

        LayoutParams linearLabellayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLabellayoutParams.setMargins(DensityUtil2.dp2px(mContext, 10), 0, 0, 0);
        linearLabellayoutParams.gravity = Gravity.CENTER_VERTICAL;
        labelView = new TextView(mContext);
        labelView.setTextColor(0xff333333);
        labelView.setTextSize(16);
        this.addView(labelView, linearLabellayoutParams);
    }


    /**
     * A null model throws NullPointerException. A null menuView is allowed and makes clicks do
     * nothing.
     */
    public void setMenuRelativeDatas(final MenuModle menuModle, final  MenuView menuView) {
        if (menuModle == null) throw new NullPointerException("menuModle is null");
        labelView.setText(menuModle.getLabel());

        // At most one icon source is used: the icon string when no resource id was set, or the
        // resource id when the string is empty. If both or neither are present, the image view
        // keeps whatever it showed before, and if ServiceManager yields no ImageLoader2, the
        // remote icon is skipped.
        if (menuModle.getIconRes() == Integer.MIN_VALUE && !TextUtils.isEmpty(menuModle.getIcon())) {
            ImageLoader2 imageLoader = ServiceManager.getOrCreate(ImageLoader2.class);
            if (imageLoader != null) {
                imageLoader.loadImage(iconView,menuModle.getIcon());
            }
        } else if (menuModle.getIconRes() != Integer.MIN_VALUE && TextUtils.isEmpty(menuModle.getIcon())) {
            iconView.setImageResource(menuModle.getIconRes());
        }

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuView != null) {
                    // Dismiss runs before the listener, and MenuView.dismiss swallows failures, so
                    // the listener is still reached.
                    menuView.dismiss();
                    if (menuView.getListener() != null) {
                        menuView.getListener().onMenuItemClick(menuModle);
                    }
                }
            }
        });
    }
}
