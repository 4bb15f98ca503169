/*
 * Callback that fills a Rect from the parent and child sizes given.
 */
package app.cart.track;

import android.graphics.Rect;

public interface BoundsProvider {

    /**
     * 提供bounds
     *
     * @param out Rect对象
     */
    Rect getBounds(Rect out, int parentW, int parentH, int w, int h);
}
