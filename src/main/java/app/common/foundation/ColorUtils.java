package app.common.foundation;

import android.graphics.Color;

/**
 * Colour helpers for widgets that build their own state backgrounds.
 */
public class ColorUtils {

    /**
     * The pressed shade of a colour: the same hue and alpha, 20% darker.
     */
    public static int deriveColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
