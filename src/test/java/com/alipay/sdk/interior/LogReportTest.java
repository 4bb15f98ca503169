package com.alipay.sdk.interior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.core.stats.SdkStatsReporter;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A forced log report of the Alipay SDK goes out at most once per 600 seconds of uptime.
 */
@RunWith(RobolectricTestRunner.class)
public class LogReportTest {

    @Before
    public void setUp() {
        Log.lastReportTime = 0;
        SdkStatsReporter.clear();
    }

    @After
    public void tearDown() {
        Log.lastReportTime = 0;
        SdkStatsReporter.clear();
    }

    @Test
    public void reportsAtMostOncePerTenMinutes() {
        ShadowSystemClock.advanceBy(601, TimeUnit.SECONDS);
        assertTrue(Log.forcedLogReport(RuntimeEnvironment.getApplication()));
        assertFalse(Log.forcedLogReport(RuntimeEnvironment.getApplication()));

        ShadowSystemClock.advanceBy(599, TimeUnit.SECONDS);
        assertFalse(Log.forcedLogReport(RuntimeEnvironment.getApplication()));
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        assertTrue(Log.forcedLogReport(RuntimeEnvironment.getApplication()));
        assertEquals(2, SdkStatsReporter.reports().size());
    }
}
