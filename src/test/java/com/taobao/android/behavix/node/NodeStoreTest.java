package com.taobao.android.behavix.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.BehaviR;
import com.taobao.android.behavix.adapter.HighwayAdapter;
import com.taobao.android.behavix.feature.BehaviXFeature;
import com.taobao.android.behavix.feature.BehaviXFeatureManager;
import com.taobao.android.behavix.task.BehaviXTask;
import com.taobao.android.behavix.task.NativeTaskCenter;
import com.taobao.walle.datacollector.WADataCollector;
import com.taobao.walle.datacollector.collector.WADataCollectorSqliteBase;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BehaviX's node store over the data collector's database: the newest pv node of a scene or session
 * (memory first, then the pv table; a page that BehaviR is told of stays there until it is left), the day's last node, the "ipv" task taking the session's stored
 * IPV feature, and the "uploadBatch" task flushing a scroll at most every 10 s per page view.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeStoreTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        reset();
        SdkContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        db = new SQLiteDatabase();
        WADataCollectorSqliteBase._db = db;
    }

    @After
    public void reset() {
        WADataCollector._instance = null;
        WADataCollectorSqliteBase._db = null;
        SdkContext.instance = null;
        NodeStoreHelper.latestNewPVNodes.clear();
        NodeStoreHelper.latestPVNodes.clear();
        BehaviXFeatureManager.getInstance().clear();
    }

    private void createPVTable() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + NodeStoreHelper.PV_TABLE_NAME
                + "(seqId INTEGER PRIMARY KEY AUTOINCREMENT, sessionId TEXT, bizId TEXT, scene TEXT, createTime TEXT,"
                + " updateTime TEXT, userId TEXT, actionType TEXT, actionName TEXT, actionDuration INTEGER,"
                + " actionArgs TEXT, bizArgs TEXT, isFirstEnter INTEGER, fromScene TEXT, toScene TEXT,"
                + " reserve1 TEXT, reserve2 TEXT, periodSessionId TEXT");
        for (int i = 1; i <= 10; i++) {
            sql.append(", bizArg").append(i).append(" TEXT");
        }
        db.execSQL(sql.append(", bizArgKVS TEXT)").toString());
    }

    private void insertPV(String sessionId, String scene, long createTime) {
        db.execSQL("INSERT INTO " + NodeStoreHelper.PV_TABLE_NAME
                + "(sessionId, bizId, scene, createTime, actionType, isFirstEnter, bizArg1) VALUES ('" + sessionId
                + "', 'item1', '" + scene + "', '" + createTime + "', 'pv', 1, 'a=1')");
    }

    @Test
    public void latestPVNodeComesFromMemoryThenTheTable() {
        createPVTable();
        long now = System.currentTimeMillis();
        insertPV("s1", "Page_Detail", now - 2000);
        insertPV("s2", "Page_Detail", now - 1000);
        insertPV("s3", "Page_Cart", now);

        BaseNode newest = NodeStoreHelper.getTheLatestNewPVNode("Page_Detail", null);
        assertEquals(PVNode.class, newest.getClass());
        assertEquals("s2", newest.sessionId);
        assertEquals(now - 1000, newest.createTime);
        assertEquals(true, newest.isFirstEnter);
        assertEquals("a=1", newest.bizArgSqlFieldsMap.get("bizArg1"));
        assertEquals("s1", NodeStoreHelper.getTheLatestNewPVNode("Page_Detail", "s1").sessionId);
        assertEquals("s3", NodeStoreHelper.getTheLatestNewPVNode().sessionId);
        assertEquals("s2", NodeStoreHelper.getCurrentDayLastBaseNode("Page_Detail", "pv").sessionId);

        PVNode inMemory = new PVNode();
        NodeStoreHelper.addLatestNewPVNodes("Page_Detail", "s1", inMemory);
        assertSame(inMemory, NodeStoreHelper.getTheLatestNewPVNode("Page_Detail", "s1"));
        assertSame(inMemory, NodeStoreHelper.getTheLatestNewPVNode("Page_Detail", null));
        assertNull(NodeStoreHelper.getTheLatestNewPVNode("Page_Mine", null));
    }

    @Test
    public void theLatestUserActionPVNodeMatchesItsSceneAsWritten() {
        db.execSQL("CREATE TABLE " + UserActionNode.TABLE_NAME + "(seqId INTEGER PRIMARY KEY AUTOINCREMENT, sessionId TEXT,"
                + " scene TEXT, createTime TEXT, actionType TEXT, actionName TEXT, actionArgs TEXT, isFirstEnter TEXT)");
        db.execSQL("INSERT INTO " + UserActionNode.TABLE_NAME + "(sessionId, scene, createTime, actionType)"
                + " VALUES ('s1', 'Page_Shop''s', '5', 'pv'), ('s2', 'Page_Shop', '6', 'pv')");
        assertEquals("s1", NodeStoreHelper.getTheLatestPVNode("Page_Shop's", "s1").sessionId);
        assertEquals("s2", NodeStoreHelper.getTheLatestPVNode().sessionId);
        assertNull(NodeStoreHelper.getTheLatestPVNode("Page_Shop's", "s2"));
    }

    @Test
    public void aPageViewIsTheLatestPVNodeUntilItIsLeft() {
        BehaviR.getInstance().commitEnter("Page_Detail", "p1", "s7", new String[]{"itemId=42"});
        BaseNode node = NodeStoreHelper.getTheLatestNewPVNode("Page_Detail", "s7");
        assertEquals("s7", node.sessionId);
        assertEquals("pv", node.actionType);
        assertEquals("s7", NodeStoreHelper.getLatestNewPVSessionId("Page_Detail"));

        BehaviR.getInstance().commitLeave("Page_Detail", "p1", "s7", null);
        assertNull(NodeStoreHelper.getTheLatestNewPVNodeFromMemory("Page_Detail", "s7"));
        assertNull(NodeStoreHelper.getLatestNewPVSessionId("Page_Detail"));
    }

    @Test
    public void ipvTaskTakesTheSessionsStoredFeature() throws Exception {
        // Columns in the order the store reads them.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + NodeStoreHelper.IPV_TABLE_NAME
                + "(seqId INTEGER PRIMARY KEY AUTOINCREMENT, createTime TEXT, itemId TEXT, firstTapNodeId TEXT,"
                + " periodSessionId TEXT, sessionId TEXT, scene TEXT, childBizName TEXT, fromScene TEXT");
        String[] more = {"spm", "scm", "detailPic", "detailCart", "detailBuy", "detailFav", "detailComment",
                "detailWDJ", "detailSKU", "detailShop", "detailShare", "detailCoupon", "detailWangwang",
                "detailProductDuration", "detailRecommendDuration", "stayDuration", "brandId", "sellerId",
                "categoryId", "rootCategoryId", "BCType", "shopRecomendItems", "recomendItems", "extFeatures",
                "bizArgs", "reserve1", "reserve2"};
        for (String column : more) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());

        long created = System.currentTimeMillis() - 5000;
        db.execSQL("INSERT INTO " + NodeStoreHelper.IPV_TABLE_NAME + "(createTime, itemId, sessionId, scene, fromScene)"
                + " VALUES ('" + created + "', '42', 's1', 'Page_Detail', 'Page_Home')");

        runIPVTask("s2");
        assertEquals(0, BehaviXFeatureManager.getInstance().getFeatures("ipv").size());

        runIPVTask("s1");
        List<BehaviXFeature> features = BehaviXFeatureManager.getInstance().getFeatures("ipv");
        assertEquals(1, features.size());
        assertEquals("42", features.get(0).data.get("itemId"));
        assertEquals("Page_Home", features.get(0).fromScene);
        assertEquals(created, features.get(0).createTime);
    }

    private void runIPVTask(String sessionId) throws InterruptedException {
        Map<String, Object> input = new HashMap<>();
        input.put("taskConfig", new JSONObject());
        input.put("sessionId", sessionId);
        BehaviXTask task = NativeTaskCenter.getNativeTask("ipv", input);
        task.run();
        // The task reads the table 250 ms later on BehaviX's thread.
        Thread.sleep(600);
    }

    @Test
    public void uploadBatchFlushesAScrollBackOnceEveryTenSeconds() {
        PVNode pv = new PVNode();
        NodeStoreHelper.addLatestNewPVNodes("Page_Search", "s9", pv);
        int before = HighwayAdapter.getInstance().getSceneBatches().size();

        scroll(-3.0);
        scroll(-2.0);
        scroll(4.0);
        List<String[]> batches = HighwayAdapter.getInstance().getSceneBatches();
        assertEquals(before + 1, batches.size());
        assertEquals("Page_Search", batches.get(before)[0]);
        assertEquals("BXBatch_ScrollEnd", batches.get(before)[1]);

        // Ten seconds after the last flush, a scroll back flushes again.
        pv.putTempMapKV("scroll_batch_time", System.currentTimeMillis() - 10_001);
        scroll(-1.0);
        assertEquals(before + 2, HighwayAdapter.getInstance().getSceneBatches().size());
    }

    @Test
    public void aScrollWithOnlyItsVerticalSpeedFlushes() {
        NodeStoreHelper.addLatestNewPVNodes("Page_Search", "s9", new PVNode());
        int before = HighwayAdapter.getInstance().getSceneBatches().size();

        JSONObject args = new JSONObject();
        args.put("scrollSpeedY", -2.0);
        scroll(args);
        List<String[]> batches = HighwayAdapter.getInstance().getSceneBatches();
        assertEquals(before + 1, batches.size());
        assertEquals("BXBatch_ScrollEnd", batches.get(before)[1]);
    }

    private void scroll(double speedY) {
        JSONObject args = new JSONObject();
        args.put("scrollSpeedX", 0.0);
        args.put("scrollSpeedY", speedY);
        scroll(args);
    }

    private void scroll(JSONObject args) {
        BaseNode scroll = new ScrollNode();
        scroll.scene = "Page_Search";
        scroll.sessionId = "s9";
        scroll.actionType = "scroll";
        scroll.actionArgsJSON = args;
        Map<String, Object> input = new HashMap<>();
        input.put("baseNode", scroll);
        NativeTaskCenter.getNativeTask("uploadBatch", input).run();
    }
}
