/*
 * Turns double taps and confirmed single taps into actions on an Attacher. A double tap steps the
 * zoom from medium to maximum and back to minimum scale, centered on the tap point. A single tap
 * goes to the photo-tap listener when it lands inside the displayed image, and otherwise to the
 * view-tap listener. Every handler returns false while the attacher is null.
 */
package photoview.listener;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

import me.relex.photodraweeview.Attacher;

/**
 * The class is used to monitor single taps and double taps
 */
public class AttacherTapListener implements GestureDetector.OnDoubleTapListener {

    public Attacher attacher;

    /**
     * Constructor
     *
     * @param attacher Attacher
     */
    public AttacherTapListener(Attacher attacher) {
        setAttacher(attacher);
    }

    /**
     * Set Attacher
     *
     * @param attacher Attacher
     */
    public void setAttacher(Attacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (attacher == null)
            return false;

        // Exceptions thrown by the attacher are swallowed, and the double tap is still reported as
        // handled.
        try {
            float scale = attacher.getScale();
            float x = e.getX();
            float y = e.getY();
            // Example with medium 2 and maximum 3: scale 1 animates to 2, scale 2 animates to 3,
            // and scale 3 or more returns to the minimum.
            if (scale < attacher.getMediumScale()) {
                attacher.setScale(attacher.getMediumScale(), x, y, true);
            } else if (scale >= attacher.getMediumScale() && scale < attacher.getMaximumScale()) {
                attacher.setScale(attacher.getMaximumScale(), x, y, true);
            } else {
                attacher.setScale(attacher.getMinimumScale(), x, y, true);
            }
        } catch (Exception e1) {
        }

        return true;

    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (attacher == null)
            return false;
        DraweeView<GenericDraweeHierarchy> draweeView = attacher.getDraweeView();
        if (null == draweeView)
            return false;
        if (attacher.getOnPhotoTapListener() != null) {
            RectF rect = attacher.getDisplayRect();

            // Check to see if the user tapped on the photo
            if (null != rect) {
                float x = e.getX(), y = e.getY();
                // The tap becomes a fraction of the displayed rect. With left 100 and width 200, a
                // tap at x=150 gives (150-100)/200 = 0.25.
                if (rect.contains(x, y)) {
                    float xResult = (x - rect.left)
                            / rect.width();
                    float yResult = (y - rect.top)
                            / rect.height();
                    attacher.getOnPhotoTapListener().onPhotoTap(draweeView, xResult,
                            yResult);
                    return true;
                }
            }
        }
        // Reached when there is no photo-tap listener or no rect, or when the tap fell outside the
        // image; the view-tap listener gets raw view coordinates.
        if (attacher.getOnViewTapListener() != null) {
            attacher.getOnViewTapListener().onViewTap(draweeView, e.getX(), e.getY());
            return true;
        }
        return false;
    }
}
