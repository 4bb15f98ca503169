/*
 * Stand-in for SmartRefreshLayout's OnTwoLevelListener (com.scwang.smartrefresh.layout.api), under
 * the shrunk name d.p.a.a.a.d_2: asked when the header is let go past the second floor.
 */
package d.p.a.a.a;

import androidx.annotation.NonNull;

public interface d_2 {

    /** Whether the second floor opens. */
    boolean a(@NonNull j_2 refreshLayout);
}
