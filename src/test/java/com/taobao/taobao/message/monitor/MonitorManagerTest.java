package com.taobao.taobao.message.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.launcher.init.MessageMonitorApplicationImpl;
import com.taobao.taobao.message.monitor.model.FullLinkDragParam;
import com.taobao.taobao.message.monitor.model.FullLinkLog;
import com.taobao.taobao.message.monitor.store.DatabaseHelper;
import com.taobao.taobao.message.monitor.store.FullLinkLogStore;
import com.taobao.taobao.message.monitor.upload.sls.LOGClient;
import com.taobao.taobao.message.monitor.upload.sls.request.PostLogRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The message monitor as the SDK start sets it up (MonitorManager.init with the account's
 * MessageMonitorApplicationImpl): full-link steps are kept in its SQLite store and read back by
 * user, trace type and time; a drag uploads the kept steps to the full-link log store; a coloured
 * error goes to the monitor-error log store at once and leaves the store once acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorManagerTest {
    private static final String USER = "2200000001";

    @Before
    public void setUp() {
        DatabaseHelper.db = null;
        // the message SDK's start in an earlier test leaves its application behind
        ConfigManager.getInstance().setEnvParamsProvider(null);
        LOGClient.clearPosted();
        ConfigurableInfoManager.instance = null;
        ConfigManager.getInstance().setConfigurableInfoProvider(ConfigurableInfoManager.getInstance());
        // every monitor error coloured (rate of 10000 in 10000), read before the monitor is first built
        SharedPreferencesUtil.addStringSharedPreference("message_kit_mpm_data_switchmonitor_error_color_rate_v2", "10000");
        MonitorManager.init(new MessageMonitorApplicationImpl(USER), USER);
    }

    @After
    public void tearDown() {
        MonitorManager.unInit(USER);
        LOGClient.clearPosted();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static FullLinkParam step(String traceId, String stepId) {
        FullLinkParam param = new FullLinkParam.Builder(2, traceId, "2", "21", stepId, "0", "0", 1)
                .userId(USER).build();
        param.ext = Collections.singletonMap("cvsCode", "c1");
        return param;
    }

    @Test
    public void fullLinkStepIsKeptAndReadBack() throws Exception {
        final long start = System.currentTimeMillis() - 1000;
        MonitorManager.fullLink(step("trace1", "send"));
        final FullLinkLogStore store = new FullLinkLogStore();
        final FullLinkDragParam query = new FullLinkDragParam(2, "2", USER, start, System.currentTimeMillis() + 60000, null);
        await(() -> store.getDragDatas(query).size() == 1);

        FullLinkLog log = store.getDragDatas(query).get(0);
        assertEquals("trace1", log.getTcid());
        assertEquals("send", log.getStepId());
        assertEquals("21", log.getStctp());
        assertEquals(USER, log.getUsrId());
        assertEquals("c1", log.getExt().get("cvsCode"));
        // another user's or another trace type's steps are not in the answer
        assertTrue(store.getDragDatas(new FullLinkDragParam(2, "2", "2200000002", start, Long.MAX_VALUE, null)).isEmpty());
        assertTrue(store.getDragDatas(new FullLinkDragParam(2, "3", USER, start, Long.MAX_VALUE, null)).isEmpty());
    }

    @Test
    public void dragUploadsKeptSteps() throws Exception {
        long start = System.currentTimeMillis() - 1000;
        MonitorManager.fullLink(step("trace2", "arrive"));
        final FullLinkLogStore store = new FullLinkLogStore();
        await(() -> !store.getDragDatas(new FullLinkDragParam(2, "2", USER, 0, Long.MAX_VALUE, null)).isEmpty());

        MonitorManager.fullLinkDrag(new com.taobao.message.kit.provider.FullLinkDragParam(2, "2", USER, start,
                System.currentTimeMillis() + 60000, "n1"));
        await(() -> !LOGClient.posted().isEmpty());

        PostLogRequest request = LOGClient.posted().get(0);
        assertEquals("client-upload", request.mProject);
        assertEquals("client_cross_msg_full_link", request.mLogStoreName);
        Map<String, String> content = request.mLogGroup.getLogs().get(0).GetContent();
        assertEquals("trace2", content.get("tcid"));

        // a drag without user id uploads the current user's steps
        LOGClient.clearPosted();
        MonitorManager.fullLinkDrag(new com.taobao.message.kit.provider.FullLinkDragParam(2, "2", null, start,
                System.currentTimeMillis() + 60000, "n2"));
        await(() -> !LOGClient.posted().isEmpty());
        assertEquals("trace2", LOGClient.posted().get(0).mLogGroup.getLogs().get(0).GetContent().get("tcid"));
    }

    @Test
    public void colouredErrorIsUploadedAndLeavesTheStore() throws Exception {
        MonitorManager.monitorError(new MonitorErrorParam.Builder("im", "send", "E1", "timeout").userId(USER).build());
        await(() -> !LOGClient.posted().isEmpty());

        List<PostLogRequest> posted = LOGClient.posted();
        assertEquals("amp-sdk-monitor", posted.get(0).mLogStoreName);
        Map<String, String> content = posted.get(0).mLogGroup.getLogs().get(0).GetContent();
        assertEquals("im", content.get("module"));
        assertEquals("E1", content.get("errorCode"));
        assertEquals(USER, content.get("usrId"));

        // acknowledged, so the kept copy is dropped
        await(() -> countRows("monitor_log") == 0);
    }

    @Test
    public void aTraceStepsGroupIsReadWhileAnotherStepArrives() {
        LruFullLinkMemCache cache = new LruFullLinkMemCache();
        List<FullLinkLog> group = cache.addFullLinkToMemCache(log("send"));
        for (FullLinkLog ignored : group) {
            // another thread logs the next step of the same trace meanwhile
            cache.addFullLinkToMemCache(log("arrive"));
        }
        assertEquals(1, group.size());
        assertEquals(3, cache.addFullLinkToMemCache(log("read")).size());
    }

    private static FullLinkLog log(String stepId) {
        return new FullLinkLog(stepId, 2, USER, "trace3", null, "2", "21", stepId, "0", "0", 0, "1",
                "device", "key", "1", 0L, null, null, false);
    }

    private static int countRows(String table) {
        Cursor cursor = DatabaseHelper.Companion.getInstance().getDB().rawQuery("SELECT COUNT(*) FROM " + table, null);
        try {
            assertNotNull(cursor);
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
