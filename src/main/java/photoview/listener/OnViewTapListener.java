package photoview.listener;

import android.view.View;

/**
 * A callback that will be triggered when the ImageView is tapped.
 */
public interface OnViewTapListener {
    /**
     * A callback to receive the ImageView where the user tapped on.
     *
     * @param view the DraweeView
     * @param x    the X in screen dimension, in pixel unit
     * @param y    the Y in screen dimension, in pixel unit
     */
    void onViewTap(View view, float x, float y);
}
