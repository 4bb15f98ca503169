/*
 * A Scroller whose startScroll multiplies each requested duration by a settable factor. A factor
 * above 1 slows animated scrolls and one below 1 speeds them up.
 */
package app.gallery2;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    public double scaleFactor = 1;

    public void setScaleFactor(double factor) {
        this.scaleFactor = factor;
    }

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    // stretches or shortens the scroll duration by scaleFactor
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled duration is truncated to int, e.g. 250 ms with factor 1.5 gives 375 ms, and
        // with 0.5 gives 125 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * scaleFactor));
    }
}
