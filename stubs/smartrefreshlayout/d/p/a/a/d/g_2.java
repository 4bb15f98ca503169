/*
 * Stand-in for SmartRefreshLayout's OnMultiPurposeListener (com.scwang.smartrefresh.layout.listener),
 * under the shrunk name d.p.a.a.d.g_2: told when a refresh starts and as the header moves.
 */
package d.p.a.a.d;

import androidx.annotation.NonNull;

import d.p.a.a.a.j_2;

public interface g_2 {

    /** onRefresh. */
    void a(@NonNull j_2 refreshLayout);

    /** onHeaderMoving. */
    void a(d.p.a.a.a.g_2 header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);
}
