/*
 * Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh.layout.api), under the
 * shrunk name d.p.a.a.a.j_2 the app was built against: the layout as its headers and listeners see it.
 */
package d.p.a.a.a;

import android.view.ViewGroup;

public interface j_2 {

    /** The layout's own view. */
    ViewGroup getLayout();
}
