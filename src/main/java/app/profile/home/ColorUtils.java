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
}
