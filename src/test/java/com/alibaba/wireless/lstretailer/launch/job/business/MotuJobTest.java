package com.alibaba.wireless.lstretailer.launch.job.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.wireless.lstretailer.launch.job.platform.AppConfigJob;
import com.ut.mini.UTPageHitHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The crash job installs the reporter: a crash report carries the page, and an out-of-memory crash
 * (also one wrapped in another exception) carries memory and thread dumps; the crash still reaches
 * the handler that was there before.
 */
@RunWith(RobolectricTestRunner.class)
public class MotuJobTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private Throwable passedOn;

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void crashesAreReportedWithDumpsOnlyForOutOfMemory() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn = e);
        // in the program's order: the app config job sets what the crash reporter reads
        new AppConfigJob().start(RuntimeEnvironment.getApplication());
        new MotuJob().start(RuntimeEnvironment.getApplication());
        Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();

        RuntimeException wrappedOom = new RuntimeException(new OutOfMemoryError());
        reporter.uncaughtException(Thread.currentThread(), wrappedOom);
        Map<String, Object> report = MotuCrashReporter.getInstance().getLastReport();
        assertSame(wrappedOom, passedOn);
        String page = UTPageHitHelper.getInstance().getCurrentPageName(); // another test may have left a page open
        assertEquals(page == null ? "unknow" : page, report.get("Page"));
        assertNotNull(report.get("memory_info"));
        assertNotNull(report.get("thread_info"));

        reporter.uncaughtException(Thread.currentThread(), new IllegalStateException("x"));
        report = MotuCrashReporter.getInstance().getLastReport();
        assertFalse(report.containsKey("memory_info"));
        assertTrue(String.valueOf(report.get("stack")).contains("IllegalStateException"));
    }
}
