/*
 * Lets ItemTouchHelper allow only a swipe toward the start edge and no drag; onSwiped and
 * onChildDraw do nothing, so the swiped view is not moved or removed here.
 */
package com.alibaba.wireless.lst.garsavex.container;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GarsaVexRecyclerItemTouchCallback extends ItemTouchHelper.Callback {
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int swipFlag = ItemTouchHelper.START;
        return makeMovementFlags(0, swipFlag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // A threshold of 2 means dragging twice the view's width, beyond what a drag can reach.
        return 2f;
    }
    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // Raising the escape velocity a hundredfold makes a fling dismiss only at very high speed.
        return defaultValue * 100;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

    }
}
