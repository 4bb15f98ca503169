package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.widget.R;

import d.m.a.b_2;

/**
 * CheckBox drawing icon-font glyphs as a left compound drawable instead of the default button.
 */
public class CheckboxLayout extends CheckBox {
    public CheckboxLayout(Context context) {
        this(context, null);
    }

    public CheckboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Removes the default button so only the compound icon shows.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawables(buildIconDrawable(), null, null, null);
        setClickable(true);
    }

    public final Drawable buildIconDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        int[] stateChecked = new int[]{ android.R.attr.state_checked };

        b_2 on = new b_2(getContext(), LstIconFont.Icon.lst_checkbox_on);
        on.t(24);
        on.d(getResources().getColor(R.color.color_lst_red));
        on.m(6);

        stateListDrawable.addState(stateChecked, on);

        int[] stateUnchecked = new int[]{ -android.R.attr.state_checked };

        b_2 off = new b_2(getContext(), LstIconFont.Icon.lst_checkbox_off);
        off.d(0xFF979797);
        off.t(24);
        off.m(6);

        stateListDrawable.addState(stateUnchecked, off);

        // Bounds must be set explicitly because setCompoundDrawables does not size drawables.
        stateListDrawable.setBounds(
                0, 0,
                stateListDrawable.getIntrinsicWidth(),
                stateListDrawable.getIntrinsicHeight()
        );

        return stateListDrawable;
    }
}
