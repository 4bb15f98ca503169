/*
 * Lays out a RecyclerView directly below the view with id header. During nested scrolls the header
 * is moved up or down by the scroll distance until it is fully hidden or fully shown, and that
 * distance is reported as consumed, so the list scrolls only the remainder. onDependentViewChanged
 * keeps the list's top attached to the header's bottom.
 */
package com.alibaba.wireless.lst.page.search.result;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.search.R;

public class RecyclerViewBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    public RecyclerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        return dependency.getId() == R.id.header;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
        // Assumes the header is the first dependency. The list spans from the header's bottom to
        // the parent's bottom.
        View header = parent.getDependencies(child).get(0);
        child.layout(0, header.getBottom(), child.getMeasuredWidth(), parent.getBottom());
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts every nested scroll on any axis; only the vertical part is handled below.
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dx, int dy, int[] consumed) {
        View header = coordinatorLayout.getDependencies(child).get(0);
        // The header top is 0 when fully shown and minus its height when fully hidden. With height
        // 200, top -50 and dy 30, value is -80, so all 30 are consumed and the top becomes -80.
        // With dy -100, value is 50, so only -50 is consumed and the top stops at 0.
        int height = header.getTop();
        int value = height - dy;

        if (value > 0 ) {
            consumed[1] = height;
        } else if (value < -header.getHeight()) {
            consumed[1] = height + header.getHeight();
        } else {
            consumed[1] = dy;
        }
        header.offsetTopAndBottom(-consumed[1]);
        consumed[0] = 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RecyclerView child, View dependency) {

        // Runs after each header offset so the list's top follows the header's new bottom.
        child.setTop(dependency.getBottom());
        return true;
    }
}
