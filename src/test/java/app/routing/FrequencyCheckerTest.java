package app.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.trace.service.GuideState;
import app.util3.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The frequency rules that store prompts (ASOModule) are shown by: a count with an s/m/h/d unit,
 * "versiononce" tied to the installed version, and anything unreadable never expiring.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyCheckerTest {

    @Test
    public void durationsParseByUnitAndBadOnesAreRefused() {
        assertEquals(1_800_000L, FrequencyChecker.parseDurationMillis("30m"));
        assertEquals(2_592_000_000L, FrequencyChecker.parseDurationMillis("30d"));
        assertEquals(-1L, FrequencyChecker.parseDurationMillis("0h"));
        assertEquals(-1L, FrequencyChecker.parseDurationMillis("5w"));
        assertEquals(-1L, FrequencyChecker.parseDurationMillis("d"));
        assertEquals(-1L, FrequencyChecker.parseDurationMillis(null));
    }

    @Test
    public void expiryFollowsTheDurationOrTheInstalledVersion() {
        long now = System.currentTimeMillis();
        assertTrue(FrequencyChecker.isExpired("1h", now - 3_600_001L, null));
        assertFalse(FrequencyChecker.isExpired("1h", now - 60_000L, null));
        assertFalse(FrequencyChecker.isExpired("often", 0L, null));

        String installed = GuideState.getVersionName(AppContext.getApplication());
        assertFalse(FrequencyChecker.isExpired("versiononce", 0L, installed));
        assertTrue(FrequencyChecker.isExpired("VersionOnce", now, installed + ".old"));
    }
}
