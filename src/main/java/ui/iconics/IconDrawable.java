package ui.iconics;

import android.content.Context;

import d.m.a.b_2;
import d.m.a.d.a_2;

/**
 * The icon-font drawable under the name the category views use, with the setter names its
 * other callers use (sizes and padding in dp unless the name says px).
 */
public class IconDrawable extends b_2 {

    public IconDrawable(Context context) {
        super(context);
    }

    public IconDrawable(Context context, a_2 icon) {
        super(context, icon);
    }

    public IconDrawable(Context context, String icon) {
        super(context);
        a(icon);
    }

    public IconDrawable setIcon(a_2 icon) {
        a(icon);
        return this;
    }

    public IconDrawable setColor(int color) {
        d(color);
        return this;
    }

    public IconDrawable setSize(int sizeDp) {
        t(sizeDp);
        return this;
    }

    public IconDrawable setSizeDp(int sizeDp) {
        t(sizeDp);
        return this;
    }

    public IconDrawable setSizePx(int sizePx) {
        u(sizePx);
        return this;
    }

    public IconDrawable setIconSize(int sizePx) {
        u(sizePx);
        return this;
    }

    public IconDrawable setPadding(int paddingDp) {
        m(paddingDp);
        return this;
    }
}
