/*
 * Wraps the platform fling scrollers behind one API and picks the implementation by SDK level when
 * created. A caller starts a motion with fling, then calls computeScrollOffset on each frame and
 * reads getCurrX and getCurrY until it returns false or isFinished holds.
 */
package app.core.framework.lib.gallery.zoom.scroller;

import android.content.Context;
import android.os.Build;

public abstract class FlingScroller {
    public static FlingScroller create(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return new LegacyScroller(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new OverScrollerApi9(context);
        } else {
            return new OverScrollerApi14(context);
        }
    }

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();
}
