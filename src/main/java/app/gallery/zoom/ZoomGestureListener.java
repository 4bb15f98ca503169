/*
 * Turns confirmed taps on a zoomable image into actions on a PhotoViewListeners object. That
 * object supplies the current scale, the scale limits, the display rectangle and the tap
 * callbacks. With no attacher set, every handler returns false and does nothing.
 */
package app.gallery.zoom;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Handles single and double taps on a zoomable image
 */
@SuppressLint("NewApi")
public class ZoomGestureListener implements GestureDetector.OnDoubleTapListener {

	public PhotoViewListeners attacher;

	public ZoomGestureListener(PhotoViewListeners attacher) {
		setAttacher(attacher);
	}

	/**
	 * 绑定事件监听者
	 */
	public void setAttacher(PhotoViewListeners attacher) {
		this.attacher = attacher;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev) {

		if(attacher == null) {
			return false;
		}

		try {
			float scale = attacher.getScale();
			float x = ev.getX();
			float y = ev.getY();
			// Double tap toggles zoom around the tap point: at scale 1.0 with a medium of 1.75 it
			// animates to 1.75; at or above medium it returns to the minimum.
			if (scale < attacher.getMediumScale()) {
				attacher.setScale(attacher.getMediumScale(), x, y, true);
			} else {
				attacher.setScale(attacher.getMinimumScale(), x, y, true);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Ignored
		}

		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// Wait for the confirmed onDoubleTap() instead
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent ev) {

		if(attacher == null) {
			return false;
		}

		ImageView imageView = attacher.getImageView();

		if (null != attacher.getOnPhotoTapListener()) {
			RectF displayRect = attacher.getDisplayRect();

			if (null != displayRect) {
				final float x = ev.getX(), y = ev.getY();

				// Check to see if the user tapped on the photo
				if (displayRect.contains(x, y)) {
					// The tap position is normalized to 0..1 within the drawn image: a left of
					// 100, width 400 and tap x of 300 give 0.5.
					float xResult = (x - displayRect.left)/ displayRect.width();
					float yResult = (y - displayRect.top)/ displayRect.height();
					/**
					 * 回调点击事件
					 */
					attacher.getOnPhotoTapListener().onPhotoTap(imageView, xResult, yResult);
					return true;
				}
			}
		}
		// A tap outside the photo, or one with no photo listener, falls through to the view
		// listener with raw view coordinates.
		if (null != attacher.getOnViewTapListener()) {
			attacher.getOnViewTapListener().onViewTap(imageView, ev.getX(), ev.getY());
			return false;
		}
		return false;
	}
}
