package app.gallery2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.lst.page.detail.mvvm.subdetail.SubDetailView;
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
        // The detail page's documents section as SubDetailPageView inflates it, with its gallery.
        SubDetailView section = (SubDetailView) LayoutInflater.from(activity)
                .inflate(com.alibaba.wireless.lst.page.detail.R.layout.product_details_sub, null);
        activity.setContentView(section);
        section.setupViews();
        ViewPager pager = section.documentsPager;
        GalleryView gallery = section.gallery;
        final int[] clicked = {-1};
        gallery.setItemClickListener(pos -> clicked[0] = pos);
        List<String> images = Arrays.asList("https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.jpg");
        gallery.showImages(images, 0);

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
