/*
 * Registers a Dinamic view that shows an icon font glyph. initializeView creates an
 * IconicsImageView, and setIconFont receives the dColor and dIcon attributes together, builds an
 * IconicsDrawable for the icon name and tints it.
 */
package com.alibaba.wireless.lst.turbox.ext.dinamic.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;

public class DIconFontViewConstructor extends DinamicViewAdvancedConstructor {

    private View create(Context context) {
        return new IconicsImageView(context);
    }

    @Override
    public View initializeView(String s, Context context, AttributeSet attributeSet) {
        return create(context);
    }

    @DinamicAttr(attrSet = {"dColor", "dIcon"})
    public void setIconFont(IconicsImageView view, String color, String icon) {

        IconicsDrawable drawable = new IconicsDrawable(view.getContext(), icon);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so dColor
        // must be a valid color string such as #FF0000.
        drawable.color(Color.parseColor(color));
        view.setImageDrawable(drawable);
    }

}
