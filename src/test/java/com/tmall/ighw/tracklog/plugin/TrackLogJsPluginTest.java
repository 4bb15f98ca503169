package com.tmall.ighw.tracklog.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.device2.AppInfo2;
import tracklog.sdk.core.api.info.AppInfo;

/**
 * The track log's JS bridge: the bridge service names the plugin for both its names; a track call
 * keeps the page's flow and store for later events and answers success; an unknown action or a bad
 * payload answers failure.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackLogJsPluginTest {

    private final List<String> answers = new ArrayList<>();

    private final WVCallBackContext callback = new WVCallBackContext(null) {
        @Override
        public void success(String json) {
            answers.add("success " + json);
        }

        @Override
        public void error(String json) {
            answers.add("error " + json);
        }
    };

    @Before
    public void setUp() {
        AppInfo2.instance = null;
        answers.clear();
    }

    private WVApiPlugin pluginFor(String name) throws Exception {
        Class<? extends WVApiPlugin> type = new WVBridgeService().getBridgeClass(name);
        return type == null ? null : type.newInstance();
    }

    @Test
    public void trackKeepsThePageContextAndAnswersSuccess() throws Exception {
        AppInfo2.getInstance().setDeviceId("device-1");
        WVApiPlugin plugin = pluginFor(TrackLogJsPlugin.PLUGIN_NAME2);

        boolean handled = plugin.execute("track", "{\"flowname\":\"checkout\",\"flowid\":\"f9\",\"userid\":\"u1\","
                + "\"storeid\":\"s3\",\"module\":\"cart\",\"subpoint\":\"pay\",\"eventid\":7,\"args\":[\"a\",\"b\"]}", callback);

        assertTrue(handled);
        AppInfo info = AppInfo.getInstance();
        assertSame(info, AppInfo2.getInstance());
        assertEquals("checkout", info.getFlowName());
        assertEquals("f9", info.getFlowId());
        assertEquals("s3", info.getStoreId());
        assertEquals("u1", info.getAppKey());
        assertEquals("device-1", info.getDeviceId());
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("success"));
    }

    @Test
    public void unknownActionsAndBadPayloadsAnswerFailure() throws Exception {
        assertNull(new WVBridgeService().getBridgeClass("OtherPlugin"));
        WVApiPlugin plugin = pluginFor(TrackLogJsPlugin.PLUGIN_NAME);

        assertFalse(plugin.execute("unknown", "{}", callback));
        assertFalse(plugin.execute("track", "[1]", callback));
        assertFalse(plugin.execute("log", "not json", callback));

        assertEquals(3, answers.size());
        for (String answer : answers) {
            assertTrue(answer, answer.startsWith("error"));
        }
    }
}
