/*
 * Adapts android.widget.Scroller to FlingScroller for devices below API 9 and forwards each call
 * straight to the wrapped scroller.
 */
package app.core.framework.lib.gallery.zoom.scroller;

import android.content.Context;
import android.widget.Scroller;

public class LegacyScroller extends FlingScroller {
    public final Scroller scroller;

    public LegacyScroller(final Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // Returns true while the fling is still moving, and moves getCurrX and getCurrY on to the
        // current time.
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
                      int overX,
                      int overY) {
        // Scroller.fling takes no overscroll distance, so overX and overY are dropped and the
        // motion stops at the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

}
