package com.taobao.android.behavix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.behavix.adapter.HighwayAdapter;
import com.taobao.android.behavix.node.BizArgManager;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.PVNode;
import com.taobao.android.behavix.task.BehaviXTask;
import com.taobao.android.behavix.task.BehaviXTaskType;
import com.taobao.android.behavix.task.TaskUtils;
import com.taobao.android.behavix.task.nativeTask.UploadTask;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BehaviX's task conditions (any one group, all keys of it, same type and value), its topic names
 * (exact, regex or substring mapping from the "behavix" switches, else the topic itself) and its
 * page-argument parsing, which the switch keeps off unless turned on. An upload task sends the saved
 * node under its behavior topic.
 */
@RunWith(RobolectricTestRunner.class)
public class BehaviXRulesTest {

    @After
    public void reset() {
        OrangeConfig.getInstance().putConfig("behavix", "topicUrlMapping", "");
        OrangeConfig.getInstance().putConfig("behavix", "enableBizArgKVSGenericParse", "");
        OrangeConfig.getInstance().putConfig("behavix", "bizArgsRulesConfig", "");
        BizArgManager.instance = null;
        BizArgManager.bizArgRulesConfig = new com.alibaba.fastjson.JSONObject();
    }

    @Test
    public void taskConditionIsAnyGroupOfAllKeys() {
        BehaviXTask task = new BehaviXTask(new BehaviXTaskType("ipv")) { };
        Map<String, Object> saved = new HashMap<>();
        saved.put("scene", "Page_Detail");
        saved.put("isFirstEnter", Boolean.TRUE);
        saved.put("count", 3);

        JSONArray matching = JSON.parseArray("[{\"scene\":\"Page_Home\"},{\"scene\":\"Page_Detail\",\"isFirstEnter\":true}]");
        assertTrue(task.isMeetCondition(matching, saved));
        // A long condition value does not equal an int saved value.
        JSONArray wrongType = JSON.parseArray("[{\"count\":3000000000}]");
        assertFalse(task.isMeetCondition(wrongType, saved));
        assertFalse(task.isMeetCondition(JSON.parseArray("[{\"missing\":\"x\"}]"), saved));
        assertTrue(task.isMeetCondition(null, saved));
    }

    @Test
    public void topicNamesComeFromTheMapping() {
        OrangeConfig.getInstance().putConfig("behavix", "topicUrlMapping",
                "[{\"type\":0,\"string\":\"Page_Home_Tap\",\"name\":\"home_tap\"},"
                        + "{\"type\":1,\"regex\":\"Page_Cart.*\",\"name\":\"cart\"},"
                        + "{\"type\":2,\"substrings\":[\"Order\"],\"name\":\"order\"}]");
        assertEquals("home_tap", TaskUtils.getAlias("Page_Home_Tap"));
        assertEquals("cart", TaskUtils.getAlias("Page_Cart_Expose"));
        assertEquals("order", TaskUtils.getAlias("Page_OrderList"));
        assertEquals("Page_Mine", TaskUtils.getAlias("Page_Mine"));
    }

    @Test
    public void pageArgumentsAreParsedOnlyWhenSwitchedOn() {
        BaseNode node = new PVNode();
        node.scene = "Page_Detail";
        node.actionType = "pv";
        node.updateBizArgMap(new String[]{"itemId=42"}, null);
        assertNull(node.bizArgKVMap);

        OrangeConfig.getInstance().putConfig("behavix", "enableBizArgKVSGenericParse", "true");
        node.updateBizArgMap(new String[]{"itemId=42", "shop=7"}, null);
        assertEquals("42", node.bizArgKVMap.get("itemId"));
        assertEquals("7", node.bizArgKVMap.get("shop"));
    }

    @Test
    public void aPageRuleAddsItsRegexFieldsBesideAFlag() {
        OrangeConfig.getInstance().putConfig("behavix", "enableBizArgKVSGenericParse", "true");
        OrangeConfig.getInstance().putConfig("behavix", "bizArgsRulesConfig",
                "{\"Page_Detail|pv\":{\"enableParse\":true,\"fieldsParseExpress\":{\"itemNo\":\"(?<=itemId=)\\\\d+\"}}}");
        BizArgManager.instance = null;
        BaseNode node = new PVNode();
        node.scene = "Page_Detail";
        node.actionType = "pv";
        node.updateBizArgMap(new String[]{"itemId=42", "isNew"}, null);
        assertEquals("42", node.bizArgKVMap.get("itemNo"));
        assertEquals("42", node.bizArgKVMap.get("itemId"));
    }

    @Test
    public void uploadTaskSendsTheSavedNodeUnderItsTopic() {
        OrangeConfig.getInstance().putConfig("behavix", "topicUrlMapping",
                "[{\"type\":0,\"string\":\"Page_Home\",\"name\":\"home\"}]");
        BaseNode node = new PVNode();
        node.scene = "Page_Home";
        node.actionType = "pv";
        node.actionName = "Page_Home";
        node.baseSaveMap = new HashMap<>();
        node.baseSaveMap.put("sessionId", "s1");
        Map<String, Object> input = new HashMap<>();
        input.put("baseNode", node);
        int before = HighwayAdapter.getInstance().getSentEvents().size();

        new UploadTask(new BehaviXTaskType("upload"), input, null).run();

        List<Object[]> sent = HighwayAdapter.getInstance().getSentEvents();
        assertEquals(before + 1, sent.size());
        Object[] last = sent.get(sent.size() - 1);
        assertEquals("behavior.pv.home.home", last[0]);
        assertEquals("s1", ((org.json.JSONObject) last[1]).optString("sessionId"));
    }
}
