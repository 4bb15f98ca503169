package com.taobao.android.behavir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRConfigCenter;
import com.taobao.android.behavir.config.BHRUTTaskConfig;
import com.taobao.android.behavir.decision.BHRDecisionEngine;
import com.taobao.android.behavir.event.BHRUTEvent;
import com.taobao.android.behavir.ut.BHRUTTaskPlugin;
import com.taobao.android.behavix.adapter.HighwayAdapter;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.PVNode;
import com.taobao.android.behavix.task.BehaviXTaskManager;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.jsbridge.handlers.BehaviXHandler;

/**
 * BehaviR's UT rules: a page registers them through the JS bridge, the UT plugin matches each UT
 * event against them (equal, "*" or regex) after the event filter, and runs the matched rule's
 * task (the last as BehaviX actions do, through the task manager).
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviRUTRulesTest {

    private static final String RULES = "[{\"configId\":\"c1\",\"taskType\":\"utModel\",\"name\":\"home_click_model\","
            + "\"trigger\":{\"eventId\":\"2101\",\"page\":\"Page_Home\",\"arg1\":\"*\"}},"
            + "{\"configId\":\"c2\",\"trigger\":{\"eventId\":\"2001\",\"regex\":{\"page\":\"Page_Detail.*\"}}},"
            + "{\"configId\":\"c3\",\"trigger\":{\"scene\":\"Page_Home\"}}]";

    @Before
    public void setUp() {
        BHRConfigCenter.getInstance().clear();
    }

    @After
    public void tearDown() {
        BHRConfigCenter.getInstance().clear();
        OrangeConfig.getInstance().putConfig("behavix", "enableBUDS", "");
        OrangeConfig.getInstance().putConfig("behavix", "utEventFilter", "");
        OrangeConfig.getInstance().putConfig("behavix", "taskConfig", "");
    }

    private void registerFromPage() {
        JSONObject param = new JSONObject();
        param.put("action", "updateBehaviXRuleConfig");
        param.put("bizName", "home");
        param.put("configs", RULES);
        BehaviXHandler.getInstance().handle("behavix", param.toJSONString());
    }

    @Test
    public void rulesFromThePageMatchUTEvents() {
        registerFromPage();
        List<BHRUTTaskConfig> utRules = BHRConfigCenter.getInstance().getUTTaskConfig();
        // c3 has no UT event id: it is no UT rule.
        assertEquals(2, utRules.size());

        BHRDecisionEngine engine = BHRDecisionEngine.getInstance();
        List<BHRUTTaskConfig> click = engine.getMatchTask(new BHRUTEvent("Page_Home", "2101", "buy", null, null, null), utRules);
        assertEquals(1, click.size());
        assertEquals("c1", click.get(0).getConfigId());
        assertEquals(0, engine.getMatchTask(new BHRUTEvent("Page_Cart", "2101", "buy", null, null, null), utRules).size());
        assertEquals("c2", engine.getMatchTask(new BHRUTEvent("Page_Detail_v2", "2001", null, null, null, null), utRules).get(0).getConfigId());
        assertEquals(0, engine.getMatchTask(new BHRUTEvent("Home_Page_Detail", "2001", null, null, null, null), utRules).size());

        // Registering the business again replaces its rules; text that is no array drops them.
        BehaviR.getInstance().registerConfig("not json", "home");
        assertEquals(0, BHRConfigCenter.getInstance().getUTTaskConfig().size());
    }

    @Test
    public void utEventFilterDropsListedClicks() {
        BHRUTTaskPlugin plugin = BHRUTTaskPlugin.getInstance();
        assertFalse(plugin.shouldFilterEvent("Page_Home", 2101, ""));
        OrangeConfig.getInstance().putConfig("behavix", "utEventFilter", "{\"2101|Page_Home\":[\"ad\"],\"2201|Page_Home\":[]}");
        assertTrue(plugin.shouldFilterEvent("Page_Home", 2101, "ad"));
        assertFalse(plugin.shouldFilterEvent("Page_Home", 2101, "buy"));
        assertTrue(plugin.shouldFilterEvent("Page_Home", 2201, "banner"));
        assertFalse(plugin.shouldFilterEvent("Page_Cart", 2101, "ad"));
        assertTrue(plugin.shouldFilterEvent("Page_Cart", 2101, ""));
    }

    @Test
    public void behaviXActionsRunTheTasksTheirConfigNames() throws Exception {
        OrangeConfig.getInstance().putConfig("behavix", "taskConfig",
                "[{\"taskType\":\"upload\",\"trigger\":{\"scene\":\"Page_Home\",\"actionType\":\"pv\"}}]");
        int before = HighwayAdapter.getInstance().getSentEvents().size();

        BehaviXTaskManager.getInstance().triggerTask("Page_Cart", "pv", "Page_Cart", input("Page_Cart"), null);
        BehaviXTaskManager.getInstance().triggerTask("Page_Home", "pv", "Page_Home", input("Page_Home"), null);

        for (int i = 0; i < 100 && HighwayAdapter.getInstance().getSentEvents().size() == before; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        List<Object[]> sent = HighwayAdapter.getInstance().getSentEvents();
        // Only the home page view matched: its node went out under its behavior topic.
        assertEquals(before + 1, sent.size());
        assertEquals("s-Page_Home", ((org.json.JSONObject) sent.get(sent.size() - 1)[1]).optString("sessionId"));
    }

    private Map<String, Object> input(String scene) {
        BaseNode node = new PVNode();
        node.scene = scene;
        node.actionType = "pv";
        node.actionName = scene;
        node.baseSaveMap = new HashMap<>();
        node.baseSaveMap.put("sessionId", "s-" + scene);
        Map<String, Object> input = new HashMap<>();
        input.put("baseNode", node);
        return input;
    }
}
