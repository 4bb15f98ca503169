/*
 * Shows one protection row by inflating the layout chosen by its container into itself. bind sets
 * the icon and the title. In detailed mode it also sets the description, a top padding and an
 * optional see-detail link. Four codes map to bundled drawables, two of them sharing one. Any
 * other code, null included, loads its logo from a URL. The layout must provide the icon, title
 * and details ids; the see-detail view is optional and checked for null.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.protections;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.detail.R;

import app.service2.NavigationService;
import app.service3.ServiceManager;
import app.display.DimensionUtils;
import app.util3.AppContext;

public class ProtectionView extends RelativeLayout {

    /**
     * Protection codes that have a bundled icon
     * */
    public final String PROTECTION_DATE = "xqbz";
    public final String PROTECTION_DELIVERY_48 = "ssbxsfh";
    public final String PROTECTION_DELIVERY_24= "essxsfh";
    public final String WYG="wyg";

    public LstImageView iconView;
    public TextView titleView;
    public TextView detailsView;
    public TextView seeDetailView;

    public int layoutId;

    public ProtectionView(Context context, int layoutId) {
        super(context, null);

        // Must be set before initView, which inflates from it.
        this.layoutId = layoutId;
        initView(context);
    }

    public final void initView(Context context) {
        inflate(context, layoutId, this);

        iconView = findViewById(R.id.icon_protection);
        titleView = findViewById(R.id.text_protection);
        detailsView = findViewById(R.id.text_protection_details);
        seeDetailView = findViewById(R.id.text_see_detail);

        int padding = DimensionUtils.dpToPx(context, 6);
        // Only horizontal padding is set here; detailed bind adds the top padding later.
        setPadding(padding, 0, padding, 0);
    }

    public void bind(final Protection protection, boolean detailed) {
        // TextUtils.equals treats a null code as unequal, so a null code falls through to the URL
        // branch.
        if (TextUtils.equals(PROTECTION_DATE, protection.getCode())) {
            Drawable drawable = getResources().getDrawable(R.drawable.xqbz);
            iconView.setImageDrawable(drawable);
        } else if (TextUtils.equals(PROTECTION_DELIVERY_48, protection.getCode())
                || TextUtils.equals(PROTECTION_DELIVERY_24, protection.getCode())){
            Drawable drawable = getResources().getDrawable(R.drawable.ssbxsfh);
            iconView.setImageDrawable(drawable);
        }else if (TextUtils.equals(WYG, protection.getCode())){
//            无忧购图标
            Drawable drawable = getResources().getDrawable(R.drawable.wuyou);
            iconView.setImageDrawable(drawable);
        }else {
            iconView.setImageUrl(protection.getLitterLogo());
        }
        titleView.setText(protection.getName());
        // Compact mode leaves the description and link as inflated; each container binds in only
        // one mode, so a pooled row never mixes modes.
        if (detailed) {
            detailsView.setText(protection.getDesc());

            int paddingTop = DimensionUtils.dpToPx(getContext(), 8);
            // Keeps the left and right padding from initView and changes only the top.
            setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), getPaddingBottom());

            if (seeDetailView != null) {
                // The link is hidden when the URL is null or empty.
                seeDetailView.setVisibility(hasText(protection.mUrl) ? VISIBLE : GONE);

                if (hasText(protection.mUrl)) {
                    seeDetailView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the protection URL through NavigationService, using the
                            // application context.
                            ServiceManager.get(NavigationService.class)
                                    .openUri(AppContext.getApplication(), Uri.parse(protection.mUrl));
                        }
                    });
                }
            }
        }
    }

    /**
     * True only for a non-null, non-empty string.
     */
    public final boolean hasText(String text) {
        return !TextUtils.isEmpty(text);
    }
}
