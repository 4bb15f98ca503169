/*
 * Stand-in for SmartRefreshLayout's ScrollBoundaryDecider (com.scwang.smartrefresh.layout.api),
 * under the shrunk name d.p.a.a.a.k_2: whether the content may be pulled down (a) or up (b).
 */
package d.p.a.a.a;

import android.view.View;

public interface k_2 {

    /** canRefresh: the content is at its top and may be pulled down. */
    boolean a(View content);

    /** canLoadMore: the content is at its end and may be pulled up. */
    boolean b(View content);
}
