/*
 * A CheckBox that replaces the platform button with icon-font glyphs shown as a left compound
 * drawable. The checked state shows a red "on" icon and the unchecked state a grey "off" icon,
 * each 24dp with 6dp padding. TextView passes its drawable state to compound drawables, so the
 * icon follows the checked state without extra code.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.widget.R;
import com.mikepenz.iconics.IconicsDrawable;

public class CheckboxLayout extends CheckBox {
    public CheckboxLayout(Context context) {
        this(context, null);
    }

    public CheckboxLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckboxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Removing the platform button leaves the compound icon as the only check mark.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawables(buildIconDrawable(), null, null, null);
        setClickable(true);
    }

    public final Drawable buildIconDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();

        int[] stateChecked = new int[]{ android.R.attr.state_checked };

        IconicsDrawable on = new IconicsDrawable(getContext(), LstIconFont.Icon.lst_checkbox_on);
        on.sizeDp(24);
        on.color(getResources().getColor(R.color.color_lst_red));
        on.paddingDp(6);

        stateListDrawable.addState(stateChecked, on);

        int[] stateUnchecked = new int[]{ -android.R.attr.state_checked };

        IconicsDrawable off = new IconicsDrawable(getContext(), LstIconFont.Icon.lst_checkbox_off);
        off.color(0xFF979797);
        off.sizeDp(24);
        off.paddingDp(6);

        stateListDrawable.addState(stateUnchecked, off);

        // setCompoundDrawables uses the drawable's existing bounds, so they are set here from its
        // intrinsic 24dp size. Without them the icon would have empty bounds.
        stateListDrawable.setBounds(
                0, 0,
                stateListDrawable.getIntrinsicWidth(),
                stateListDrawable.getIntrinsicHeight()
        );

        return stateListDrawable;
    }
}
