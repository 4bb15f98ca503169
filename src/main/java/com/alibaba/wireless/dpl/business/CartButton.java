/*
 * Image view that shows the cart glyph from the icon font, tinted with the red colour resource.
 * All three constructors chain to the three-argument one, so the icon is set whether the view is
 * built in code or inflated from layout.
 */
package com.alibaba.wireless.dpl.business;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.widget.R;
import com.mikepenz.iconics.view.IconicsImageView;

import com.mikepenz.iconics.IconicsDrawable;

public class CartButton extends IconicsImageView {
    public CartButton(Context context) {
        this(context, null);
    }

    public CartButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // setCropToPadding exists only from API level 16, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setCropToPadding(true);
        }
        IconicsDrawable icon = new IconicsDrawable(getContext(),
                LstIconFont.Icon.lst_cart_button);
        icon.color(getResources().getColor(R.color.color_lst_red));
        setIcon(icon);
    }

}
