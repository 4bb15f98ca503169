/*
 * Declares chainable setters for focus styling: stroke, focused and normal resources, colors,
 * icons, radius and gravity.
 */
package app.ui.focus;

import android.graphics.Bitmap;

public interface FocusStyle {
    FocusStyle setStrokeColor(int color);

    FocusStyle setStrokeWidth(int width);

    FocusStyle setFocusResId(int resId);

    FocusStyle setNormalResId(int resId);

    FocusStyle setFocusColor(int color);

    FocusStyle setNormalColor(int color);

    FocusStyle setFocusIcon(Bitmap icon);

    FocusStyle setNormalIcon(Bitmap icon);

    FocusStyle setRadius(int radius);

    FocusStyle setGravity(int gravity);
}
