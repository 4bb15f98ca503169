package app.gallery.zoom;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * The zoom state and tap listeners of a zoomable image, as the tap handling reads them.
 */
public interface PhotoViewListeners {

    float getScale();

    float getMinimumScale();

    float getMediumScale();

    void setScale(float scale, float focalX, float focalY, boolean animate);

    ImageView getImageView();

    /** The displayed image's bounds in view coordinates, or null before it is laid out. */
    RectF getDisplayRect();

    OnPhotoTapListener getOnPhotoTapListener();

    OnViewTapListener getOnViewTapListener();

    interface OnPhotoTapListener {
        /** x and y are fractions of the displayed image (0..1). */
        void onPhotoTap(ImageView view, float x, float y);
    }

    interface OnViewTapListener {
        void onViewTap(ImageView view, float x, float y);
    }
}
