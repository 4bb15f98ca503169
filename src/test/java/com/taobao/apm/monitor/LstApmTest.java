package com.taobao.apm.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The APM start: creating it tells the launch listeners that a cold launch began and rates the
 * device on its own thread, which sets the device level.
 */
@RunWith(RobolectricTestRunner.class)
public class LstApmTest {

    @After
    public void tearDown() {
        ApmManager.launchListeners.clear();
        LstApm.sDeviceLevel = -1;
        LstApm.sDeviceScore = -1.0f;
    }

    @Test
    public void createStartsLaunchWatchAndRatesDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<int[]> launches = new ArrayList<>();
        ApmManager.addAppLaunchListener(new Apm.OnAppLaunchListener() {
            @Override
            public void onLaunchChanged(int launchType, int launchStatus) {
                launches.add(new int[] {launchType, launchStatus});
            }
        });

        new LstApm.Builder().application(app).appKey("key").appVersion("1.0").channel("c").create();

        for (int i = 0; i < 100 && LstApm.getDeviceLevel() == -1; i++) {
            Thread.sleep(20);
        }
        assertTrue(LstApm.getDeviceLevel() >= 0 && LstApm.getDeviceLevel() <= 2);
        assertEquals(1, launches.size());
        assertEquals(0, launches.get(0)[0]);
    }
}
