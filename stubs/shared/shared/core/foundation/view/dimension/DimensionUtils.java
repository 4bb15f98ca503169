// Stand-in for the shared UI utility library (shared.core.foundation.view.dimension.DimensionUtils):
// sp to pixels at the context's font scale.
package shared.core.foundation.view.dimension;

import android.content.Context;

public class DimensionUtils {

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
