package com.taobao.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.taobao.update.cmd.CmdAction;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.UpdateLifeCycle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The update SDK starts from the main screen's Config in the main process: it builds its modules off
 * the calling thread, and the command module asks for a restart only when a "reset" command came.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @After
    public void reset() {
        UpdateManager.instance = null;
    }

    private static void waitForUpdateThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        com.taobao.update.framework.UpdateRuntime.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void initBuildsTheSdkWithTheCommandModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Config config = new Config(app);
        config.group = "lstretailer_android";
        config.autoStart = true;
        UpdateManager.getInstance().init(config, true);
        waitForUpdateThread();

        UpdateSDK sdk = UpdateManager.getInstance().updateSDK;
        assertNotNull(sdk);
        assertTrue(sdk.builder.checkUpdateOnStartup);
        assertTrue(UpdateDataSource.sGroup.equals("lstretailer_android"));
        CmdAction cmd = null;
        for (UpdateLifeCycle module : sdk.modules) {
            if (module instanceof CmdAction) {
                cmd = (CmdAction) module;
            }
        }
        assertNotNull(cmd);
    }

    @Test
    public void configWithoutApplicationIsIgnored() {
        UpdateManager.getInstance().init(new Config(null), false);
        UpdateManager.getInstance().init(null, false);
        assertNull(UpdateManager.getInstance().updateSDK);
        assertNull(UpdateManager.getInstance().application);
    }

    @Test
    public void onlyAResetCommandAsksForARestart() {
        CmdAction cmd = new CmdAction();
        cmd.onUpdate(true, JSON.parseObject("{\"cmds\":[{\"name\":\"clean\"}]}"), "cmd");
        assertFalse(cmd.needRestart);
        cmd.onUpdate(true, JSON.parseObject("{\"cmds\":[{\"name\":\"clean\"},{\"name\":\"reset\"}]}"), "cmd");
        assertTrue(cmd.needRestart);
        // A broken command list is swallowed and changes nothing.
        CmdAction other = new CmdAction();
        other.onUpdate(true, JSON.parseObject("{}"), "cmd");
        assertFalse(other.needRestart);
    }
}
