package com.taobao.android.upp.syncconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.android.upp.network.UPPRequestParams;
import com.taobao.android.upp.network.UppMTopRequest;
import com.taobao.android.upp.syncconfig.config.ConfigItem;
import com.taobao.android.upp.syncconfig.config.PlanConfig;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UPP's plan sync: the plan config names plans and versions; the manager asks the server for the
 * contents of new and changed plans only (all of them while it has none), drops deleted plans
 * itself, keeps the merged contents in its cache file and hands them on; a merge that still differs
 * from the config asks once again for all plans, and a throttled server is not asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class UPPConfigManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PlanConfig config;
    private final List<UPPConfigManager.RequestParams> requests = new ArrayList<>();
    private final List<String> updates = new ArrayList<>();
    private final List<Runnable> posted = new ArrayList<>();
    private final List<Long> delays = new ArrayList<>();
    /** The plan contents the server has, by plan id; a plan id without content is not sent. */
    private final Map<String, PlanConfigContentItem> server = new HashMap<>();
    private String failCode;
    private PlanConfigContent lastContent;

    private final UPPConfigManager.UppConfigUpdateListener listener = new UPPConfigManager.UppConfigUpdateListener() {
        @Override
        public void configUpdate(UpdateType updateType, PlanConfigContent content) {
            updates.add(updateType + ":" + plans(content));
            lastContent = content;
        }

        @Override
        public void error(String errorType, String msg) {
            updates.add("error:" + errorType);
        }
    };
    private final UPPConfigManager.ConfigProvider configProvider = () -> config;
    private final UPPConfigManager.RequestProvider requestProvider = (params, callback) -> {
        requests.add(params);
        if (failCode != null) {
            callback.failed(failCode, "failed");
            return;
        }
        List<PlanConfigContentItem> sent = new ArrayList<>();
        for (Object plan : JSON.parseArray(params.diffParams)) {
            PlanConfigContentItem item = server.get(((com.alibaba.fastjson.JSONObject) plan).getString("planId"));
            if (item != null) {
                sent.add(item);
            }
        }
        PlanConfigContent content = new PlanConfigContent();
        content.setPlans(sent);
        callback.success(content);
    };
    private final UPPConfigManager.TaskProvider taskProvider = new UPPConfigManager.TaskProvider() {
        @Override
        public void postRunnable(Runnable runnable) {
            posted.add(runnable);
        }

        @Override
        public void postDelayRunnable(Runnable runnable, long delayMill) {
            posted.add(runnable);
            delays.add(delayMill);
        }

        @Override
        public void removeRunnable(Runnable runnable) {
            posted.remove(runnable);
        }
    };

    @Before
    public void setUp() {
        requests.clear();
        updates.clear();
        posted.clear();
        delays.clear();
        server.clear();
        failCode = null;
    }

    private UPPConfigManager manager() {
        return new UPPConfigManager.Build()
                .setUppConfigUpdateListener(listener)
                .setConfigProvider(configProvider)
                .setRequestProvider(requestProvider)
                .setTaskProvider(taskProvider)
                .setCacheDir(folder.getRoot().getAbsolutePath() + "/")
                .create();
    }

    private static PlanConfig config(String version, ConfigItem... items) {
        PlanConfig config = new PlanConfig();
        config.setVersion(version);
        config.setDelayTime("1");
        config.setPlanConfig(Arrays.asList(items));
        return config;
    }

    private void serve(String planId, String version) {
        PlanConfigContentItem item = new PlanConfigContentItem();
        item.setPlanId(planId);
        item.setVersion(version);
        item.setBizType("home");
        server.put(planId, item);
    }

    private static String plans(PlanConfigContent content) {
        if (content == null) {
            return "none";
        }
        StringBuilder text = new StringBuilder();
        for (PlanConfigContentItem plan : content.getPlans()) {
            text.append(plan.getPlanId()).append('@').append(plan.getVersion()).append(' ');
        }
        return text.toString().trim();
    }

    private void runPosted() {
        List<Runnable> now = new ArrayList<>(posted);
        posted.clear();
        for (Runnable runnable : now) {
            runnable.run();
        }
    }

    @Test
    public void syncsAllThenOnlyTheChangedPlansAndKeepsThemInTheCache() {
        config = config("p1", new ConfigItem("A", "1"), new ConfigItem("B", "1"));
        serve("A", "1");
        serve("B", "1");
        UPPConfigManager manager = manager();
        manager.onColdStart();
        assertEquals("cache:none", updates.get(0));
        runPosted();
        assertEquals(UPPConfigManager.RequestParams.RequestType.all, requests.get(0).requestType);
        assertEquals("p1", requests.get(0).publishId);
        assertEquals("network:A@1 B@1", updates.get(1));

        // A is gone, B has a new version, C is new: only B and C are asked for.
        serve("B", "2");
        serve("C", "1");
        manager.updateConfig(config("p2", new ConfigItem("B", "2"), new ConfigItem("C", "1")));
        runPosted();
        UPPConfigManager.RequestParams diff = requests.get(1);
        assertEquals(UPPConfigManager.RequestParams.RequestType.diff, diff.requestType);
        assertEquals(2, JSON.parseArray(diff.diffParams).size());
        assertEquals("network:B@2 C@1", updates.get(2));

        // A deletion alone needs no request.
        manager.updateConfig(config("p3", new ConfigItem("C", "1")));
        assertEquals(2, requests.size());
        assertEquals("network:C@1", updates.get(3));

        // Unchanged: nothing happens.
        manager.updateConfig(config("p3", new ConfigItem("C", "1")));
        assertEquals(4, updates.size());
        assertTrue(posted.isEmpty());

        // The next start begins with the cached plans.
        updates.clear();
        config = config("p3", new ConfigItem("C", "1"));
        manager().onColdStart();
        assertEquals("cache:C@1", updates.get(0));
        assertTrue(posted.isEmpty());
    }

    @Test
    public void aMergeThatMissesAPlanAsksOnceMoreForAll() {
        config = config("p1", new ConfigItem("A", "1"), new ConfigItem("B", "1"));
        serve("A", "1");
        UPPConfigManager manager = manager();
        manager.onColdStart();
        runPosted();
        assertEquals(1, updates.size());
        // the retry waits the back-off minute
        assertEquals(Long.valueOf(UPPConfigManager.DEFAULT_RETRY_REQUEST_DELAY_TIME), delays.get(delays.size() - 1));

        serve("B", "1");
        runPosted();
        assertEquals(UPPConfigManager.RequestParams.RequestType.all, requests.get(1).requestType);
        assertEquals("network:A@1 B@1", updates.get(1));
    }

    @Test
    public void aZeroDelayAsksAtOnce() {
        config = config("p1", new ConfigItem("A", "1"));
        config.setDelayTime("0");
        serve("A", "1");
        UPPConfigManager manager = manager();
        manager.onColdStart();
        assertEquals(Long.valueOf(0), delays.get(0));
        runPosted();
        assertEquals("network:A@1", updates.get(1));
    }

    @Test
    public void aFailedRequestIsRetriedOnceButAThrottledOneNot() {
        config = config("p1", new ConfigItem("A", "1"));
        failCode = "FAIL_SYS_SERVICE_ERROR";
        UPPConfigManager manager = manager();
        manager.onColdStart();
        runPosted();
        runPosted();
        runPosted();
        assertEquals(2, requests.size());
        assertEquals(1, updates.size());

        requests.clear();
        failCode = UPPConfigManager.A_SERVER_FAIL_SYS_TRAFFIC_LIMIT;
        manager.updateConfig(config("p2", new ConfigItem("A", "2")));
        runPosted();
        runPosted();
        assertEquals(1, requests.size());
        assertNull(manager.getCurrentPlanConfigContent());
    }

    @Test
    public void thePlanRequestHasNoApiAndFails() {
        UPPRequestParams params = new UPPRequestParams();
        params.requestType = "all";
        params.publishId = "p1";
        final String[] heard = new String[2];
        new UppMTopRequest(params).execute(new UppMTopRequest.UppMTopRequestCallback() {
            @Override
            public void start() {
                heard[0] = "start";
            }

            @Override
            public void error(String errorCode, String errorMsg) {
                heard[1] = errorCode;
            }

            @Override
            public void success(PlanConfigContent result) {
                heard[1] = "success";
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (heard[1] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertEquals("start", heard[0]);
        assertTrue(heard[1] != null && !"success".equals(heard[1]));
    }
}
