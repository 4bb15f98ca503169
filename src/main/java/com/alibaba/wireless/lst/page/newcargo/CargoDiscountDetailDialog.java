/*
 * Bottom-sheet dialog that shows a discount description, a tip line and an optional link row. The
 * constructor inflates the layout, keeps references to the child views and makes the close button
 * dismiss the dialog. showDetail then fills in the texts and decides whether the link row is
 * shown, returning the dialog so a caller can chain show() after it.
 */
package com.alibaba.wireless.lst.page.newcargo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.category.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.service2.Services;
import app.tracking2.PageTracker;

public class CargoDiscountDetailDialog extends BottomSheetDialog {
    public View closeButton;
    public TextView descText;
    public TextView tipText;
    public View linkView;

    public CargoDiscountDetailDialog(Context context) {
        super(context);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_cargo_discount_detail_lo, null);
        setContentView(rootView);
        closeButton = rootView.findViewById(R.id.p_cargo_discount_detail_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        descText = rootView.findViewById(R.id.p_cargo_discount_detail_desc);
        tipText = rootView.findViewById(R.id.p_cargo_discount_detail_tip);
        linkView = rootView.findViewById(R.id.p_cargo_discount_detail_link);
    }

    /**
     * A null tip falls back to a fixed default text. When linkUrl is non-null, the click listener
     * goes on the tip's parent view rather than on the tip, so the whole row is the tap target.
     */
    public CargoDiscountDetailDialog showDetail(CharSequence desc, String linkUrl, String tip) {
        descText.setText(desc);
        if (tip == null) {
            tip = "查看活动说明";
        }
        tipText.setText(tip);
        if (linkUrl != null) {
            linkView.setVisibility(View.VISIBLE);
            ((ViewGroup)tipText.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click hit is built and sent before navigation starts, so tracking is
                    // recorded on every tap of the row.
                    PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
                    builder.setControlName("Click_Cart_Coupon_More");
                    builder.setSpm("a26eq.8275594.Click_Cart_Coupon_More.1");
                    builder.send2();
                    Services.getNavigationService().navigate(getContext(), Uri.parse(linkUrl));
                }
            });
        } else {
            // With no link URL the link view is removed from layout with GONE, so it takes no
            // space.
            linkView.setVisibility(View.GONE);
        }
        return this;
    }
}
