package app.display;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to whole pixels for the context's display.
 */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dipToPx(Context context, float dip) {
        return dpToPx(context, dip);
    }
}
