package com.alibaba.wireless.lstretailer.launch.job.platform;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.flags.TestFlags;
import app.log.LogConfig;

/**
 * The debug job acts only in a debug build: there it turns logging on and takes the test
 * environment switch from the "myPage" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugJobTest {

    @Test
    public void debugBuildTakesTheEnvironmentSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("myPage", Context.MODE_PRIVATE).edit().putBoolean("environment", true).commit();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        TestFlags.test = false;
        new DebugJob().start(app);
        assertTrue(TestFlags.test);
        assertTrue(LogConfig.traceEnabled);
    }

    @Test
    public void releaseBuildLeavesTheSwitchAlone() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("myPage", Context.MODE_PRIVATE).edit().putBoolean("environment", true).commit();
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        TestFlags.test = false;
        new DebugJob().start(app);
        assertFalse(TestFlags.test);
    }
}
