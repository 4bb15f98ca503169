package app.common.foundation;

import android.graphics.Color;

/**
 * Colour helpers for the drawn buttons.
 */
public class ColorUtils {

    /**
     * The pressed shade of a colour: each channel darkened to 80%, alpha kept.
     */
    public static int deriveColor(int color) {
        float factor = 0.8f;
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor),
                (int) (Color.blue(color) * factor));
    }
}
