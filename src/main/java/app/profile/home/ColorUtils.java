package app.profile.home;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Color helper that never throws on bad input.
 */
public class ColorUtils {
    /**
     * Returns defaultColor for null, empty or unparsable strings, such as "red1" or "#12".
     */
    public static int parseColorOrDefault(String input, int defaultColor) {
        int exposeColor;
        // input无效时，返回默认色值
        if (TextUtils.isEmpty(input)) {
            return defaultColor;
        } else {
            try {
                exposeColor = Color.parseColor(input);
            } catch (IllegalArgumentException e) {
                exposeColor = defaultColor;
            }
        }
        return exposeColor;
    }

    /**
     * Parses a colour text as Color.parseColor does; throws IllegalArgumentException when it is
     * not a colour.
     */
    public static int parseColor(String input) {
        return Color.parseColor(input);
    }

    /**
     * A darker shade of the colour (for a pressed state), keeping its alpha.
     */
    public static int deriveColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
