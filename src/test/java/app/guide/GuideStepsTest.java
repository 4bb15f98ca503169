package app.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.launch.LaunchChecker;

/**
 * The start flow's guide steps: the intro guide shows on the first launch after install, the
 * new-feature guide on the first launch of each version; later launches skip them.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideStepsTest {

    @Before
    public void setUp() {
        RuntimeEnvironment.getApplication().getSharedPreferences(LaunchChecker.SP_NAME, 0).edit().clear().commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("LST_CHECK_VERSION_UTIL", 0).edit().clear().commit();
    }

    @Test
    public void introGuideShowsOnlyOnTheFirstLaunch() {
        assertEquals("guide", new IntroGuide().getImageAssetsPath());
        assertNull(new IntroGuide().getImageAssetsPath());
    }

    @Test
    public void newFeatureGuideShowsOncePerVersion() {
        NewFeatureGuide first = new NewFeatureGuide();
        assertEquals("feature", first.getImageAssetsPath());
        assertEquals("bg.png", first.getBackgroundImage());
        assertNull(new NewFeatureGuide().getImageAssetsPath());
    }
}
