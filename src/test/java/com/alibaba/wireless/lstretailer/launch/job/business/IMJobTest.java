package com.alibaba.wireless.lstretailer.launch.job.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.taobao.message.container.dynamic.ClassPool;
import com.ut.device.UTDevice;

import app.chat.launcher.ChatLauncher;
import app.chat.launcher.ImChatService;
import app.chat.launcher.ImManager;
import app.jsbridge.onlineswitch.SwitchManager;
import app.service3.ServiceManager;
import app.util3.AppContext;
import initengine.task.StartupTask2;
import initengine.task.TaskRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * IMJob run as the engine runs it. A device the IM_SWITCH_FOR_DEVICE_ID switch names skips the IM
 * start and the job finishes; any other device starts the message SDK, which refuses a start
 * without the app's app key (the SecurityGuard stand-in has none), so the job stops there before
 * the IM components and the IM navigator are registered.
 */
@RunWith(RobolectricTestRunner.class)
public class IMJobTest {

    private final List<String> finished = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        TaskRegistry.tasks.clear();
        ServiceManager.instance = new ServiceManager();
        SwitchManager.instance = null;
        // an earlier test's component register leaves its components in the pool, and an earlier
        // launch its app key
        ClassPool.instance().removeAll();
        AliAppConfig.get().setAppKey(null);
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

    @After
    public void tearDown() {
        TaskRegistry.tasks.clear();
        TaskRegistry.setListener(null);
        ServiceManager.instance = new ServiceManager();
        SwitchManager.instance = null;
        ChatLauncher.instance = null;
        ImChatService.instance = null;
        ImManager.instance = null;
        ClassPool.instance().removeAll();
    }

    private void run() {
        TaskRegistry.getOrCreateTask("IMJob", IMJob.class).startTask(app);
    }

    @Test
    public void aDeviceTheSwitchNamesSkipsTheImStart() {
        SwitchManager.getInstance().appContext = app;
        SwitchManager.getInstance().valueCache.put("IM_SWITCH_FOR_DEVICE_ID", UTDevice.getUtdid(app));
        run();
        assertTrue(finished.contains("IMJob"));
        assertNull(ChatLauncher.instance);
    }

    @Test
    public void withoutAnAppKeyTheImStartStopsBeforeTheNavigatorIsRegistered() {
        run();
        assertFalse(finished.contains("IMJob"));
        assertSame(app, ChatLauncher.getInstance().application);
        assertNull(ImChatService.getInstance().getNavigator());
        assertNull(ClassPool.instance().get("layer.message.chat.lstimchat"));
    }
}
