package com.taobao.unit.center.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.unit.center.sync.syncable.TemplateSyncable;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import mtopsdk.mtop.intf.MtopStandIn;

/**
 * The message cards' template store: built-in templates read at once, the saved snapshot (dropped
 * when the environment changed), and a missed template asked for alone. The template requests name
 * no MTOP API (no line gives one), so MTOP refuses them and no synced page arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateSyncManagerV2Test {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // the message SDK's start in an earlier test leaves its application behind
        ConfigManager.getInstance().setEnvParamsProvider(null);
        prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SharedPreferencesUtil.DEFAULT_SP_NAME, Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        MtopStandIn.reset();
        TemplateSyncable.getInstance().isSyncing().set(false);
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
        prefs.edit().clear().commit();
        TemplateSyncable.getInstance().isSyncing().set(false);
    }

    @Test
    public void aBuiltInTemplateIsReadAtOnceAndAWaitingViewIsToldWhenTheStoreLoads() throws InterruptedException {
        TemplateSyncManagerV2 manager = new TemplateSyncManagerV2();
        final AtomicInteger told = new AtomicInteger();
        manager.addSyncLisenter(new ITemplateSyncService.ISyncLisenter() {
            @Override
            public void onSync() {
                told.incrementAndGet();
            }
        });

        String data = manager.getTemplateData(33);

        assertTrue(data.contains("\"layoutId\":\"10003\""));
        assertEquals("10003", manager.getLayoutId(33));
        waitUntil(() -> told.get() > 0);
        assertEquals(1, told.get());
        // the sync that follows asks MTOP, which refuses a request without an API name; the store
        // is free to sync again
        waitUntil(() -> !MtopStandIn.calls().isEmpty() && !TemplateSyncable.getInstance().isSyncing().get());
        assertFalse(TemplateSyncable.getInstance().isSyncing().get());
    }

    @Test
    public void theSavedSnapshotLoadsUnlessTheEnvironmentChanged() {
        String snapshot = "{\"KEY_LAYOUT_MAP\":[{\"templateId\":\"33\",\"layoutId\":\"77\"}]}";
        prefs.edit().putString("KEY_SYNC", snapshot).putString("KEY_LAST_ENV1", "0").commit();
        TemplateSyncManagerV2 same = new TemplateSyncManagerV2();
        same.init();
        assertEquals("77", same.getLayoutId(33));

        // saved under the daily environment, read online
        prefs.edit().putString("KEY_SYNC", snapshot).putString("KEY_LAST_ENV1", "2").commit();
        TemplateSyncManagerV2 switched = new TemplateSyncManagerV2();
        switched.init();
        assertEquals("10003", switched.getLayoutId(33));
        assertEquals("", SharedPreferencesUtil.getStringSharedPreference("KEY_SYNC"));
    }

    @Test
    public void aMissedTemplateIsAskedForAlone() throws InterruptedException {
        TemplateSyncManagerV2 manager = new TemplateSyncManagerV2();
        manager.init();
        MtopStandIn.reset();

        assertEquals("", manager.getTemplateData(4242));

        waitUntil(() -> !MtopStandIn.calls().isEmpty());
        // a launch job's request, which names its API, may come meanwhile
        List<MtopStandIn.Call> asked = MtopStandIn.calls().stream()
                .filter(call -> call.api == null || call.api.isEmpty()).collect(Collectors.toList());
        assertEquals(1, asked.size());
        assertTrue(asked.get(0).data.contains("\"templateId\":\"4242\""));
        assertFalse(manager.containTemplate(4242));
    }

    @Test
    public void aConfiguredLayoutStaysOnATemplateThatASingleSyncBringsAgain() throws Exception {
        ConfigManager.getInstance().setConfigCenter(new ConfigManager.DefaultConfigCenter() {
            @Override
            public String getBusinessConfig(String key, String defaultValue) {
                return "templateid2layoutid".equals(key) ? "{\"33\":9001}" : defaultValue;
            }
        });
        try {
            TemplateSyncManagerV2 manager = new TemplateSyncManagerV2();
            manager.init();
            assertTrue(manager.getTemplateData(33).contains("\"layoutId\":\"9001\""));

            // the answer to a single template's sync, with the server's layout for template 33
            manager.remoteSingleSyncFunc$lstretailer(new org.json.JSONObject(
                    "{\"model\":{\"templateInfos\":[{\"templateId\":\"33\",\"layoutId\":\"10004\"}]}}"));
            assertTrue(manager.getTemplateData(33).contains("\"layoutId\":\"9001\""));
            assertEquals("9001", manager.getLayoutId(33));
        } finally {
            ConfigManager.getInstance().setConfigCenter(null);
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }
}
