package photoview.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ShapeDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.Attacher;

/**
 * Taps on a zoomable photo: a double tap steps the scale up to medium, then maximum, then back to
 * minimum; a single tap on the photo reports where on it, elsewhere it reports the view tap.
 */
@RunWith(RobolectricTestRunner.class)
public class AttacherTapListenerTest {
    public DraweeView<GenericDraweeHierarchy> view;
    public Attacher attacher;
    public AttacherTapListener listener;
    public final List<String> taps = new ArrayList<>();

    @Before
    public void setUp() {
        view = new DraweeView<>(RuntimeEnvironment.getApplication());
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(200);
        image.setIntrinsicHeight(100);
        view.setImageDrawable(image);
        attacher = new Attacher(view);
        listener = new AttacherTapListener(attacher);
    }

    public static MotionEvent at(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0);
    }

    @Test
    public void doubleTapsStepTheScale() {
        assertTrue(listener.onDoubleTap(at(50, 50)));
        assertEquals(attacher.getMediumScale(), attacher.getScale(), 0.001f);
        assertTrue(listener.onDoubleTap(at(50, 50)));
        assertEquals(attacher.getMaximumScale(), attacher.getScale(), 0.001f);
        assertTrue(listener.onDoubleTap(at(50, 50)));
        assertEquals(attacher.getMinimumScale(), attacher.getScale(), 0.001f);
        assertFalse(listener.onDoubleTapEvent(at(50, 50)));
        assertFalse(new AttacherTapListener(null).onDoubleTap(at(50, 50)));
    }

    @Test
    public void singleTapsReportThePhotoOrTheViewTap() {
        attacher.setOnPhotoTapListener((View v, float x, float y) -> taps.add("photo " + x + "," + y));
        attacher.setOnViewTapListener((View v, float x, float y) -> taps.add("view " + x + "," + y));

        assertTrue(listener.onSingleTapConfirmed(at(50, 25)));
        assertEquals("photo 0.25,0.25", taps.get(0));

        // Off the photo (it is 200x100) the tap goes to the view's listener.
        assertTrue(listener.onSingleTapConfirmed(at(150, 150)));
        assertEquals("view 150.0,150.0", taps.get(1));

        // Zoomed in at the origin the photo covers twice the size.
        attacher.setScale(2f, 0, 0, false);
        assertTrue(listener.onSingleTapConfirmed(at(200, 100)));
        assertEquals("photo 0.5,0.5", taps.get(2));

        attacher.setOnViewTapListener(null);
        assertFalse(listener.onSingleTapConfirmed(at(500, 500)));
        assertEquals(3, taps.size());
    }
}
