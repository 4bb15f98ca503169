package photoview.listener;

import android.view.View;

/**
 * A callback that will be triggered when the ImageView is tapped.
 */
public interface OnPhotoTapListener {
    /**
     * A callback to receive where the user taps on a DraweeView. You will only receive a
     * callback if the user taps on the actual photo, tapping on 'whitespace' will be ignored.
     *
     * @param x - where the user tapped from the of the Drawable, as percentage of the
     *          Drawable width.
     * @param y - where the user tapped from the top of the Drawable, as percentage of the
     *          Drawable height.
     */
    void onPhotoTap(View view, float x, float y);
}
