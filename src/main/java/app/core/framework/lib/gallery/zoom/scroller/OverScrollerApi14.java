/*
 * OverScroller adapter for API 14 and up; its computeScrollOffset delegates directly, without the
 * extra step that OverScrollerApi9 takes when flinging is set.
 */
package app.core.framework.lib.gallery.zoom.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class OverScrollerApi14 extends OverScrollerApi9 {

    public OverScrollerApi14(final Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return overScroller.computeScrollOffset();
    }
}
