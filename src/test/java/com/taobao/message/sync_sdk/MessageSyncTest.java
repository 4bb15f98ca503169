package com.taobao.message.sync_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.util3.AppContext;

import com.taobao.message.init.accs.AccsReceiverCallback;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.init.sync.recovery.AccsRecovery;
import com.taobao.message.launcher.init.sync.recovery.AccsSyncDowngradeRecovery;
import com.taobao.message.launcher.init.sync.recovery.DisasterRecovery;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Message sync goes through the facade's engine: an ACCS push syncs the current account, the
 * downgrade recovery syncs once per arming and only with its switch on, and the ACCS recovery of
 * the disaster recoveries syncs only when forced, at most once per interval.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSyncTest {

    /** Records what the facade hands its engine. */
    private static class RecordingSyncSDK implements ISyncSDK {
        final List<String> calls = new ArrayList<>();

        @Override
        public void init(ISyncHostApplication hostApplication, Application application, ISyncHost host) {
        }

        @Override
        public void unInit(String userId) {
        }

        @Override
        public void registerRebaseHandler(String namespace, String accountType, String syncDataType, SyncRebaseHandler reInitHandler) {
        }

        @Override
        public void registerTaskFactory(String namespace, String syncDataType, BaseTaskFactory factory) {
        }

        @Override
        public void passiveSync(String identifier, String pushData, Map<String, Object> ctx) {
            calls.add("push " + identifier + " " + pushData);
        }

        @Override
        public void sync(String userId, Map<String, Object> ctx) {
            calls.add("sync " + userId);
        }

        @Override
        public void reset(String userId) {
        }
    }

    private RecordingSyncSDK engine;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ConfigurableInfoManager.instance = null;
        AccsSyncDowngradeRecovery.instance = null;
        MessageSyncFacade.instance = null;
        engine = new RecordingSyncSDK();
        MessageSyncFacade.getInstance().syncSDK = engine;
    }

    @After
    public void tearDown() {
        MessageSyncFacade.instance = null;
        AccsSyncDowngradeRecovery.instance = null;
        ConfigurableInfoManager.instance = null;
        TaoIdentifierProvider.setIdentifier("", "");
    }

    private static void setSwitch(String key, String value) {
        SharedPreferencesUtil.addStringSharedPreference("message_kit_mpm_data_switch" + key, value);
    }

    @Test
    public void accsPushSyncsTheCurrentAccount() {
        TaoIdentifierProvider.setIdentifier("tb_", "42");
        new AccsReceiverCallback().onData("amp-sync", "42", "d1", "{\"sync\":1}".getBytes(StandardCharsets.UTF_8), null);
        assertEquals("push tb_42 {\"sync\":1}", engine.calls.get(0));
    }

    @Test
    public void downgradeRecoverySyncsOncePerArmingWithSwitchOn() {
        AccsSyncDowngradeRecovery recovery = AccsSyncDowngradeRecovery.getInstance();
        recovery.recovery("tb_1");
        assertTrue(engine.calls.isEmpty());

        recovery.setNeedRecovery(true);
        recovery.recovery("tb_1");
        assertTrue("switch off: nothing synced", engine.calls.isEmpty());
        assertTrue(recovery.needRecovery.get());

        setSwitch("accs_passive_sync_downgrade", "true");
        recovery.recovery("tb_1");
        recovery.recovery("tb_1");
        assertEquals(1, engine.calls.size());
        assertEquals("sync tb_1", engine.calls.get(0));
        assertFalse(recovery.needRecovery.get());
    }

    @Test
    public void accsRecoverySyncsWhenForcedOncePerInterval() {
        AccsRecovery unforced = new AccsRecovery();
        unforced.recovery("tb_2");
        assertTrue(engine.calls.isEmpty());

        setSwitch("accs_recovery_sync_force_request", "true");
        setSwitch("recovery_data_request_interval", "3600000");
        AccsRecovery forced = new AccsRecovery();
        assertEquals(3600000L, forced.requestInterval);
        forced.recovery("tb_2");
        forced.recovery("tb_2");
        assertEquals(1, engine.calls.size());

        // the disaster recoveries: only the forced ACCS one acts (the session one is not forced)
        DisasterRecovery.recoveries.set(0, new AccsRecovery());
        DisasterRecovery.recovery("tb_3");
        assertEquals("sync tb_3", engine.calls.get(1));
        assertEquals(2, engine.calls.size());
    }
}
