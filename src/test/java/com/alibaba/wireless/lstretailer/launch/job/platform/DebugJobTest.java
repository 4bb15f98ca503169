package com.alibaba.wireless.lstretailer.launch.job.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alibaba.wireless.lstretailer.launch.job.common.ServiceManagerJob;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.event2.EventBus2;
import app.flags.TestFlags;
import app.log.LogConfig;
import app.service2.Services;
import app.service3.ServiceManager;

/**
 * The debug job acts only in a debug build: there it turns logging on and takes the test
 * environment switch from the "myPage" preferences, and keeps the codes the scanner reads in the
 * app's store.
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
    public void debugBuildKeepsTheScannedCodesInTheAppsStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The user allows what the app asks for in its manifest (the store writes to the storage).
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ServiceManager.instance = new ServiceManager();
        new ServiceManagerJob().start(app);
        new DebugJob().start(app);
        // As the scanner (LstretailerMaActivity.handleMaResult) posts each code it reads.
        EventBus2.getInstance(app).post(String.class, "easter_egg_history:https://m.shop.example/p?id=7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("https://m.shop.example/p?id=7"),
                Services.getStorageService().getStore().get("easter_egg_scan_hostory_for_debug"));
        ServiceManager.instance = new ServiceManager();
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
