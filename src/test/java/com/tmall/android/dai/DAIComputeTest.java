package com.tmall.android.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.taobao.walle.datacollector.WADataCollector;
import com.taobao.walle.datacollector.collector.WADataCollectorSqliteBase;
import com.tmall.android.dai.adapter.DAIUserAdapter;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.adapter.AdapterBinder;
import com.tmall.android.dai.internal.config.ConfigServiceImpl;
import com.tmall.android.dai.internal.compute.ComputeThread;
import com.tmall.android.dai.internal.compute.ComputeThreadMgr;
import com.tmall.android.dai.internal.datacollector.WADataCollectorPlugin;
import com.tmall.android.dai.internal.util.FileSystem;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.stream.SceneActionResult;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The DAI SDK: started by the host, it registers the models of its config and runs them on its
 * compute threads; a run answers the model's output, or an error when the SDK is not started, the
 * config has not turned it on, or the model is unknown.
 */
@RunWith(RobolectricTestRunner.class)
public class DAIComputeTest {

    private static final String CONFIG = "{\"version\":\"v1\",\"enabled\":10000,\"models\":[{\"name\":\"m1\","
            + "\"fileUrl\":\"http://localhost/m1.zip\",\"modelFileMd5\":\"abc\",\"enabled\":10000,"
            + "\"outputMock\":\"{\\\"score\\\":\\\"7\\\"}\"}]}";

    private Application app;
    private Object[] answer;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Before
    @After
    public void tearDown() throws Exception {
        if (ComputeThreadMgr.instance != null) {
            for (List<ComputeThread> threads : ComputeThreadMgr.instance.mPriorityThreadMap.values()) {
                for (ComputeThread thread : threads) {
                    thread.setDeadCallback(null);
                    thread.stopThread();
                }
            }
            ComputeThreadMgr.instance = null;
        }
        SdkContext.instance = null;
        AdapterBinder.setUserAdapter(null);
        WADataCollector._instance = null;
        WADataCollector._initialized = false;
        WADataCollector._context = null;
        WADataCollectorPlugin._pluginRegistered = false;
        WADataCollectorSqliteBase._db = null;
        SceneActionResult.mDb = null;
        Field initialized = DAI.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    private void start() {
        DAI.initialize(app, new DAIConfiguration.Builder(app).setUserAdapter(new DAIUserAdapter() {
            @Override
            public String getUserId() {
                return "123456789";
            }

            @Override
            public String getUtdid() {
                return "utdid-test";
            }
        }).build());
    }

    /**
     * The config arrives as from Orange or mtop and is handled in the background.
     */
    private void configure() throws InterruptedException {
        ((ConfigServiceImpl) SdkContext.getInstance().getConfigService()).onConfigValueChange(CONFIG);
        for (int i = 0; i < 100 && DAI.getRegisteredModel("m1") == null; i++) {
            Thread.sleep(50);
        }
    }

    private DAICallback record() {
        return new DAICallback() {
            @Override
            public void onSuccess(Object... results) {
                answer = results;
            }

            @Override
            public void onError(DAIError error) {
                answer = new Object[] {error};
            }
        };
    }

    private void waitForAnswer() throws InterruptedException {
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", answer);
    }

    @Test
    public void configuredModelRunsAndAnswersItsOutput() throws Exception {
        start();
        configure();
        DAIModel model = DAI.getRegisteredModel("m1");
        assertNotNull(model);
        File file = FileSystem.getModelFile(model);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("print(1)".getBytes());
        }
        SdkContext.getInstance().setPythonLoader(true);

        DAI.runCompute("m1", Collections.singletonMap("k", "v"), record());

        waitForAnswer();
        assertEquals("7", ((Map) answer[0]).get("score"));
        assertNotNull(model.getStatus());
        assertEquals(true, model.getStatus().success);
    }

    @Test
    public void aNewConfigsVersionOfARegisteredModelTakesOverOnItsNextRun() throws Exception {
        start();
        configure();
        try (FileOutputStream out = new FileOutputStream(FileSystem.getModelFile(DAI.getRegisteredModel("m1")))) {
            out.write("print(1)".getBytes());
        }
        SdkContext.getInstance().setPythonLoader(true);
        ((ConfigServiceImpl) SdkContext.getInstance().getConfigService()).onConfigValueChange(CONFIG.replace("v1", "v2").replace('7', '8'));

        String output = null;
        for (int i = 0; i < 20 && !"{score=8}".equals(output); i++) {
            Thread.sleep(50);
            answer = null;
            DAI.runCompute("m1", null, record());
            waitForAnswer();
            output = String.valueOf(answer[0]);
        }
        assertEquals("{score=8}", output);
    }

    @Test
    public void runsAreRefusedWhenNotStartedNotTurnedOnOrUnknown() throws Exception {
        DAI.runCompute("m1", null, record());
        assertEquals(DAI.ERROR_NOT_INITIALIZED, ((DAIError) answer[0]).errorCode);

        answer = null;
        start();
        DAI.runCompute("m1", null, record());
        assertEquals(DAI.ERROR_DISABLED, ((DAIError) answer[0]).errorCode);

        answer = null;
        SdkContext.getInstance().setDaiEnabled(true);
        DAI.runCompute("unknown", null, record());
        waitForAnswer();
        assertEquals(201, ((DAIError) answer[0]).errorCode);
    }

    @Test
    public void modelWithoutPythonCoreFails() throws Exception {
        start();
        configure();
        DAI.runCompute("m1", null, record());
        waitForAnswer();
        assertEquals(216, ((DAIError) answer[0]).errorCode);
    }
}
