package app.ui.helper;

import android.content.Context;

/**
 * dp to pixels with the context's display density, for the toast and helper views of this package.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
