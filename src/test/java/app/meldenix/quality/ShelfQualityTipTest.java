package app.meldenix.quality;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.meldenix.quality.view.ShelfQualityPresenter;

/**
 * The shelf photo check turns the quality engine's result index into the tip shown under the
 * photo; indexes the engine does not define get the generic error tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfQualityTipTest {

    @After
    public void resetEngine() {
        ShelfQualityPresenter.engine = null;
    }

    @Test
    public void resultIndexPicksTheTip() {
        Application app = RuntimeEnvironment.getApplication();
        ShelfQualityPresenter presenter = new ShelfQualityPresenter(app, null);
        assertEquals(app.getString(com.alibaba.wireless.lst.snapshelf.R.string.shelf_photo_tip_normal), presenter.tipFor(0));
        assertEquals(app.getString(com.alibaba.wireless.lst.snapshelf.R.string.shelf_photo_tip_dark), presenter.tipFor(3));
        assertEquals(app.getString(com.alibaba.wireless.lst.snapshelf.R.string.shelf_photo_tip_not_shelf), presenter.tipFor(6));
        assertEquals(app.getString(com.alibaba.wireless.lst.snapshelf.R.string.shelf_photo_tip_error), presenter.tipFor(7));
        assertEquals(app.getString(com.alibaba.wireless.lst.snapshelf.R.string.shelf_photo_tip_error), presenter.tipFor(-1));
    }
}
