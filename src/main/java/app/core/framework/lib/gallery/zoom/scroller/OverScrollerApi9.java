/*
 * Adapts OverScroller to FlingScroller from API 9 on. The overscroll distances are passed through,
 * so a fling can travel past its bounds and spring back, and the other calls go to the wrapped
 * scroller unchanged.
 */
package app.core.framework.lib.gallery.zoom.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerApi9 extends FlingScroller {
    public final OverScroller overScroller;
    /**
     * Used by computeScrollOffset: when true, the next call advances the scroller once and clears
     * the flag, before the advance whose result is returned.
     */
    public boolean flinging = false;

    public OverScrollerApi9(final Context context) {
        overScroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (flinging) {
            overScroller.computeScrollOffset();
            flinging = false;
        }
        return overScroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
                      int overX,
                      int overY) {
        overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        overScroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return overScroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return overScroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return overScroller.isFinished();
    }
}
