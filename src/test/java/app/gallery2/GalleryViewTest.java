package app.gallery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.widget.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The detail image gallery: a tapped page opens the fullscreen gallery on that page, and paging
 * there moves the inline pager along.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

    @Test
    public void tapOpensFullscreenGalleryAndPagerFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        TextView indicator = new TextView(activity);
        root.addView(pager, new LinearLayout.LayoutParams(400, 400));
        root.addView(indicator);
        activity.setContentView(root);

        GalleryView gallery = new GalleryView(pager, indicator);
        final int[] clicked = {-1};
        gallery.setItemClickListener(pos -> clicked[0] = pos);
        List<String> images = Arrays.asList("https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.jpg");
        gallery.showImages(images, 0);
        assertEquals("1/3", indicator.getText().toString());

        gallery.adapter.getOnItemClickListener().onItemClick(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicked[0]);

        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ViewPager full = popup.getContentView().findViewById(R.id.fullscreen_viewpager);
        assertEquals(3, full.getAdapter().getCount());
        assertEquals(1, full.getCurrentItem());

        full.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", indicator.getText().toString());
    }

    @Test
    public void noImagesShowsNoFullscreenGallery() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullscreenGallery.show(activity, null, 0, null);
        FullscreenGallery.show(activity, Arrays.asList((String) null, "https://img.example/b.jpg"), 0, null);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup == null || !popup.isShowing());
    }
}
