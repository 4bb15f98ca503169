/*
 * Stand-in for lib.util.DensityUtils, a small screen-density helper library the app was built with
 * and that no registry serves: converts dip values to pixels with the context's display density.
 */
package lib.util;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
