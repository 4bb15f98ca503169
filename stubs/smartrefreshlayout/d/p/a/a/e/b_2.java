/*
 * Stand-in for SmartRefreshLayout's DensityUtil (com.scwang.smartrefresh.layout.util), under the
 * shrunk name d.p.a.a.e.b_2: dp to pixels with the display's density.
 */
package d.p.a.a.e;

import android.content.res.Resources;

public class b_2 {

    public float density = Resources.getSystem().getDisplayMetrics().density;

    /** dp2px. */
    public static int b(float dp) {
        return (int) (0.5f + dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** dip2px. */
    public int a(float dp) {
        return (int) (0.5f + dp * density);
    }
}
