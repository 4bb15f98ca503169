// Stand-in for the shared UI utility library (shared.common.util.view.metrics.DimensionUtils): dp to
// pixels at the context's display density.
package shared.common.util.view.metrics;

import android.content.Context;

public class DimensionUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
