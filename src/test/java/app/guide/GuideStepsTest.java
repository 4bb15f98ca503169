package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The guide steps of the main screen's start flow: the intro guide shows on the first start of an
 * install, the new-feature guide on the first start of each version.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideStepsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("LST_CHECK_VERSION_UTIL", 0).edit().clear().commit();
        app.getSharedPreferences("LST_CHECK_LAUNCH_UTIL", 0).edit().clear().commit();
    }

    @Test
    public void theNewFeatureGuideShowsOncePerVersion() {
        assertEquals("feature", new NewFeatureGuide().getImageAssetsPath());
        assertNull(new NewFeatureGuide().getImageAssetsPath());
    }

    @Test
    public void theIntroGuideShowsOnlyOnTheFirstStart() {
        assertEquals("guide", new IntroGuide().getImageAssetsPath());
        assertNull(new IntroGuide().getImageAssetsPath());
    }
}
