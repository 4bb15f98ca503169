package app.category.mvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.page.category.FilterGroupPanel;
import com.alibaba.wireless.lst.page.category.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The category page's extra-filters popup: its panel has the reset and submit buttons, and toggling shows and hides it. */
@RunWith(RobolectricTestRunner.class)
public class FilterPopupTest {

    @Test
    public void togglingShowsAndHidesThePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The category page's root (CategoryWithOffersPage.mRoot) anchors the popup.
        ViewGroup root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.category_with_offers, null);
        activity.setContentView(root);

        FilterPopup popup = FilterPopup.create(activity, root);
        assertNotNull(popup.panel.findViewById(R.id.button_reset));
        assertNotNull(popup.panel.findViewById(R.id.button_submit));
        assertFalse(popup.isShowing());

        popup.toggle();
        assertTrue(popup.isShowing());
        popup.toggle();
        assertFalse(popup.isShowing());
    }

    @Test
    public void submitWithNoBusSetPublishesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterGroupPanel panel = (FilterGroupPanel) LayoutInflater.from(activity).inflate(R.layout.category_filter_group_panel, null);
        panel.update(null);
        panel.findViewById(R.id.button_submit).performClick();
    }
}
