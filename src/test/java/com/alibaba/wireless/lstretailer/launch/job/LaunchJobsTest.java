package com.alibaba.wireless.lstretailer.launch.job;

import mtopsdk.mtop.global.SDKConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alibaba.wireless.lstretailer.launch.job.business.ServiceJob;
import com.alibaba.wireless.lstretailer.launch.job.business.SessionCenterJob;
import com.alibaba.wireless.lstretailer.launch.job.platform.AppKeyJob;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import anet.channel.SessionCenter;
import app.service2.ImageLoader2;
import app.service2.NetService2;
import app.service2.StorageService;
import app.service3.ServiceManager;
import app.util3.AppContext;
import initengine.task.AppStartable;
import initengine.task.StartupTask2;
import initengine.task.TaskRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.ProgramServices;

/**
 * The launch jobs as the init engine starts them (one engine task per job class, as JobSet does);
 * a job counts as run when the engine reports it finished, which it skips when start() throws.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    private final List<String> finished = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ProgramServices.reset();
        TaskRegistry.tasks.clear();
        TaskRegistry.setListener(new StartupTask2.TaskListener() {
            @Override
            public void onStart(String name) {
            }

            @Override
            public void onFinish(String name) {
                finished.add(name);
            }
        });
    }

    private void run(Class<? extends AppStartable> job) {
        TaskRegistry.getOrCreateTask(job.getSimpleName(), job).startTask(app);
        assertTrue(job.getSimpleName() + " did not finish", finished.contains(job.getSimpleName()));
    }

    @Test
    public void appKeyJobTakesTheEnvKeyOnceThenKeepsTheStoredOne() {
        app.getSharedPreferences(AppKeyJob.SHARE_PREF, 0).edit().clear().commit();
        SecurityGuardManager.getInstance(app).getStaticDataStoreComp().putAppKey(0, "online-key");
        run(AppKeyJob.class);
        assertEquals("online-key", AppContext.getAppKey());
        assertEquals("online-key", app.getSharedPreferences(AppKeyJob.SHARE_PREF, 0).getString("key", null));

        SecurityGuardManager.getInstance(app).getStaticDataStoreComp().putAppKey(0, "other-key");
        new AppKeyJob().start(app);
        assertEquals("online-key", AppContext.getAppKey());
    }

    @Test
    public void sessionCenterJobInitsTheSessionsWithADeviceId() {
        SDKConfig.getInstance().setGlobalDeviceId(null);
        run(SessionCenterJob.class);
        assertTrue(SessionCenter.getInstance().isInit());
        assertNotNull(app.getSharedPreferences("mtopsdk_deviceid", Context.MODE_PRIVATE).getString("deviceId", null));
    }

    @Test
    public void serviceJobCreatesTheCoreServices() {
        ServiceManager kept = ServiceManager.instance;
        ServiceManager.instance = new ServiceManager();
        run(ServiceJob.class);
        assertTrue(ServiceManager.getInstance().services.containsKey(NetService2.class.getCanonicalName()));
        assertTrue(ServiceManager.getInstance().services.containsKey(StorageService.class.getCanonicalName()));
        assertTrue(ServiceManager.getInstance().services.containsKey(ImageLoader2.class.getCanonicalName()));
        ServiceManager.instance = kept;
    }
}
