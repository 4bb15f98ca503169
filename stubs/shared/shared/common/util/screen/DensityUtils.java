// Stand-in for the shared UI utility library (shared.common.util.screen.DensityUtils): dp to pixels
// at the system display density.
package shared.common.util.screen;

import android.content.res.Resources;

public class DensityUtils {

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
