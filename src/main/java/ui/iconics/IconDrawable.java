package ui.iconics;

import android.content.Context;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * The icon-font drawable under the name the category views use, with the setter names its
 * other callers use (sizes and padding in dp unless the name says px).
 */
public class IconDrawable extends IconicsDrawable {

    public IconDrawable(Context context) {
        super(context);
    }

    public IconDrawable(Context context, IIcon icon) {
        super(context, icon);
    }

    public IconDrawable(Context context, String icon) {
        super(context);
        icon(icon);
    }

    public IconDrawable setIcon(IIcon icon) {
        icon(icon);
        return this;
    }

    public IconDrawable setColor(int color) {
        color(color);
        return this;
    }

    public IconDrawable setSize(int sizeDp) {
        sizeDp(sizeDp);
        return this;
    }

    public IconDrawable setSizeDp(int sizeDp) {
        sizeDp(sizeDp);
        return this;
    }

    public IconDrawable setSizePx(int sizePx) {
        sizePx(sizePx);
        return this;
    }

    public IconDrawable setIconSize(int sizePx) {
        sizePx(sizePx);
        return this;
    }

    public IconDrawable setPadding(int paddingDp) {
        paddingDp(paddingDp);
        return this;
    }
}
