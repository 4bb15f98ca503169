/*
 * Stores and reads user-behavior nodes for the BehaviX tracking code. Static in-memory maps hold
 * interim nodes and the most recent page-view nodes, keyed by scene plus session id. SQLite
 * helpers rebuild BaseNode subclasses and IPV features from table rows by fixed column position.
 * Lookups such as getTheLatestNewPVNode try memory first and then fall back to a database query
 * built by getLatestNodes. makeUpdateCurrentMap turns a node back into column-value pairs, and the
 * upload methods send node, feature and visit data to UT events or the Highway adapter.
 */
package com.taobao.android.behavix.node;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.adapter.HighwayAdapter;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.datacollector.adapter.DataCollectorAdapter;
import com.taobao.android.behavix.feature.BehaviXFeature;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.taobao.android.behavix.sensor.BehaviXSensorManager;
import com.taobao.android.behavix.status.GlobalBehaviX;
import com.taobao.android.testutils.TestConfigUtils;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class NodeStoreHelper {

    public static final String CURRENT_APP_IN_NODE = "current_app_in_node";

    public static final String CURRENT_SCROLL_NODE = "current_scroll_node";
    public static final String LAST_APP_OUT_NODE = "last_app_out_node";
    public static final String LAST_ENTER_NODE = "last_enter_node";
    public static final String LAST_LEAVE_NODE = "last_leave_node";
    public static final String LAST_TAP_NODE = "last_tap_node";
    public static final int NODE_INTERIM_MAX_CAPACITY = 200;
    /**
     * Table names that getTableNameByActionType and getNewNodeByTableName route to; the pv, leave,
     * appIn and appOut action types all share the PV table, while the IPV table is reached only by
     * feature name.
     */
    public static final String EXPOSE_TABLE_NAME = "dc_userBehavior_expose_node";
    public static final String IPV_TABLE_NAME = "dc_userBehavior_ipv";
    public static final String PV_TABLE_NAME = "dc_userBehavior_pv_node";
    public static final String REQUEST_TABLE_NAME = "dc_userBehavior_request_node";
    public static final String SCROLL_TABLE_NAME = "dc_userBehavior_scroll_node";
    public static final String TAP_TABLE_NAME = "dc_userBehavior_tap_node";
    /**
     * 暂存中间态数据
     */
    public static Map<String, UserActionNode> nodeInterimMap = new HashMap<>();
    /**
     * Interim store for BaseNode objects, keyed by caller-chosen strings; within this class,
     * entries leave only through removeBaseInterimNode.
     */
    public static Map<String, BaseNode> baseNodeInterimMap = new HashMap<>();
    /**
     * 最近的PV
     */
    public static LinkedHashMap<String, BaseNode> latestNewPVNodes = new LinkedHashMap<>();
    /**
     * Same keying as latestNewPVNodes but holding UserActionNode; insertion order lets
     * getClearLinkedHashMapForHalf drop the earliest-inserted entries first, and re-putting an
     * existing key keeps its original position.
     */
    public static LinkedHashMap<String, UserActionNode> latestPVNodes = new LinkedHashMap<>();
    public static final String TAG = "NodeStoreHelper";

    /**
     * 记录最近的PV
     *
     * @param scene : 场景
     * @param node  : PV节点
     */
    public static void addLatestNewPVNodes(String scene, String sessionId, BaseNode node) {
        // A null session id is treated as empty, so the key falls back to the scene alone.
        if (sessionId == null) {
            sessionId = "";
        }
        if (scene == null) {
            scene = "";
        }
        // The node is stored under scene+sessionId and, when scene is non-empty, also under scene
        // alone, so a lookup by scene without a session returns the newest node of that scene; for
        // example scene "home" with session "s1" writes keys "homes1" and "home".
        String key = scene + sessionId;
        if (TextUtils.isEmpty(key) || node == null) {
            return;
        }
        // Once the map holds 100 or more entries it is replaced by a copy trimmed to the newest 50
        // before the put, so the field must be reassigned from the return value; each call then
        // adds at most two entries.
        latestNewPVNodes = getClearLinkedHashMapForHalf(latestNewPVNodes, 100);
        latestNewPVNodes.put(key, node);
        if (!TextUtils.isEmpty(scene)) {
            latestNewPVNodes.put(scene, node);
        }
    }

    /**
     * Mirror of addLatestNewPVNodes for UserActionNode entries in latestPVNodes, with the same
     * two-key scheme and the same trimming at 100 entries.
     */
    public static void addLatestPVNodes(String scene, String sessionId, UserActionNode node) {
        if (sessionId == null) {
            sessionId = "";
        }
        if (scene == null) {
            scene = "";
        }
        // As in addLatestNewPVNodes, a null scene counts as empty.
        String key = scene + sessionId;
        if (TextUtils.isEmpty(key) || node == null) {
            return;
        }
        // The helper returns a new map when it trims, so the field is reassigned here rather than
        // changed in place.
        latestPVNodes = getClearLinkedHashMapForHalf(latestPVNodes, 100);
        latestPVNodes.put(key, node);
        if (!TextUtils.isEmpty(scene)) {
            latestPVNodes.put(scene, node);
        }
    }

    /**
     * Copies the latest accelerometer and location JSON from BehaviXSensorManager into the node's
     * actionArgsJSON under "acce" and "location", creating the object if absent. When both sensor
     * values are null the node is not touched, and a null node or one of any other type is
     * ignored.
     */
    public static void addSensorToActionArgs( Object node) {
        JSONObject acce = BehaviXSensorManager.getInstance().getAcce();
        JSONObject location = BehaviXSensorManager.getInstance().getLocation();
        if (acce == null && location == null) {
            return;
        }
        // UserActionNode is tested first, so an object matching both checks takes this branch;
        // each value is written only when present, so an existing entry survives a null reading.
        if (node instanceof UserActionNode) {
            UserActionNode userActionNode = (UserActionNode) node;
            if (userActionNode.actionArgsJSON == null) {
                userActionNode.actionArgsJSON = new JSONObject();
            }
            if (acce != null) {
                userActionNode.actionArgsJSON.put("acce", acce);
            }
            if (location != null) {
                userActionNode.actionArgsJSON.put("location", location);
            }
        } else if (node instanceof BaseNode) {
            BaseNode userActionNode = (BaseNode) node;
            if (userActionNode.actionArgsJSON == null) {
                userActionNode.actionArgsJSON = new JSONObject();
            }
            if (acce != null) {
                userActionNode.actionArgsJSON.put("acce", acce);
            }
            if (location != null) {
                userActionNode.actionArgsJSON.put("location", location);
            }
        }
    }


    /**
     * Sets actionName only when node and name are both non-null and the enablePVActionName switch
     * is on, which it is by default; objects of other types are left unchanged.
     */
    public static void enablePVActionName( Object node, String actionName) {
        if (node == null || actionName == null) {
            return;
        }
        boolean enablePVActionName = BehaviXSwitch.getBoolConfig("enablePVActionName", true);
        if (!enablePVActionName) {
            return;
        }
        // BaseNode is tested before UserActionNode, so an object that matches both takes this
        // first branch; both branches assign the same field.
        if (node instanceof BaseNode) {
            BaseNode baseNode = (BaseNode) node;
            baseNode.actionName = actionName;
        } else if (node instanceof UserActionNode) {
            UserActionNode baseNode = (UserActionNode) node;
            baseNode.actionName = actionName;
        }
    }

    /**
     * Parses the string as a fastjson object. Null or empty input returns null without a report,
     * while a parse failure is sent to BehaviXMonitor and also returns null, so callers see both
     * cases as null.
     */
    public static JSONObject getActionArgs(String argStr) {
        if (TextUtils.isEmpty(argStr)) {
            return null;
        }
        try {
            return JSON.parseObject(argStr);
        } catch (Exception ex) {
            BehaviXMonitor.recordThrowable("getActionArgs", null, null, ex);
            return null;
        }
    }

    public static BaseNode getBaseInterimNode(String key) {
        return baseNodeInterimMap.get(key);
    }

    /**
     * Reads the ten bizArgN columns of the current row into a map keyed by column name; the cursor
     * must already be on a row that uses the layout read by getUserActionNodeWithCursor.
     */
    public static HashMap<String, Object> getBizArgMapByCursor(Cursor cursor) {
        HashMap<String, Object> bizArgMap = new HashMap<>();
        // bizArg columns occupy indices 18..27
        int index = 17;
        // Because of the pre-increment, bizArg1 reads column 18 and bizArg10 reads column 27,
        // which leaves column 28 for bizArgKVS.
        bizArgMap.put("bizArg1", cursor.getString(++index));
        bizArgMap.put("bizArg2", cursor.getString(++index));
        bizArgMap.put("bizArg3", cursor.getString(++index));
        bizArgMap.put("bizArg4", cursor.getString(++index));
        bizArgMap.put("bizArg5", cursor.getString(++index));
        bizArgMap.put("bizArg6", cursor.getString(++index));
        bizArgMap.put("bizArg7", cursor.getString(++index));
        bizArgMap.put("bizArg8", cursor.getString(++index));
        bizArgMap.put("bizArg9", cursor.getString(++index));
        bizArgMap.put("bizArg10", cursor.getString(++index));
        return bizArgMap;
    }

    /**
     * Returns the same map when it is null or has fewer than maxCount entries. Otherwise it
     * returns a new copy with the earliest entries removed until maxCount/2 remain, and the
     * caller's map is not changed. Example: 100 entries with maxCount 100 gives targetCount 50, so
     * the first 50 inserted are dropped.
     */
    public static <K, V> LinkedHashMap<K, V> getClearLinkedHashMapForHalf(LinkedHashMap<K, V> map, int maxCount) {
        if (map == null || map.size() < maxCount) {
            return map;
        }
        // Trimming a copy means anyone still holding the old reference keeps a full map, so
        // callers must store the returned map.
        map = new LinkedHashMap<>(map);
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        int i = map.size();
        // Integer division, so an odd maxCount such as 7 trims down to 3 entries.
        int targetCount = maxCount / 2;
        while (iterator.hasNext() && i > targetCount) {
            iterator.next();
            iterator.remove();
            i = i - 1;
        }
        return map;
    }

    /**
     * 获得当前一天最后一条指定场景的事件
     *
     * @param scene      : 场景
     * @param actionType : 事件类型
     */
    public static BaseNode getCurrentDayLastBaseNode(String scene, String actionType) {
        // Reads only the database, not the in-memory PV maps. It filters on scene and actionType,
        // starts at local midnight today, and asks for the one row with the highest seqId.
        HashMap<String, String> querySession = new HashMap<String, String>();
        querySession.put("scene", scene);
        querySession.put("actionType", actionType);
        // The table comes from actionType, so leave, appIn and appOut nodes are looked up in the
        // PV table with their own actionType filter.
        ArrayList<BaseNode> nodes = getLatestNodes(getTableNameByActionType(actionType), querySession, 1, getZeroTime());
        if (nodes == null || nodes.size() == 0) {
            return null;
        }
        return nodes.get(0);
    }

    /**
     * Same current-day query through UserActionNode.getLatestNodes, which picks its own table;
     * returns null when nothing matches.
     */
    public static UserActionNode getCurrentDayLastUserActionNode(String scene, String actionType) {
        HashMap<String, String> querySession = new HashMap<String, String>();
        querySession.put("scene", scene);
        querySession.put("actionType", actionType);
        ArrayList<UserActionNode> nodes = UserActionNode.getLatestNodes(querySession, 1, getZeroTime());
        if (nodes == null || nodes.size() == 0) {
            return null;
        }
        return nodes.get(0);
    }

    /**
     * Queries the table for featureName with an inclusive createTime range and an optional
     * fromScene filter, newest seqId first and at most sessionCount rows, and maps each row with
     * getIPVWithCursor. It returns null rather than an empty list when the database is missing or
     * no row matches.
     */
    public static List<BehaviXFeature> getIPVFromDB(String featureName, String fromSence, long starTime, long endTime, int sessionCount) {
        String tableName = getTableNameByFeatureName(featureName);
        StringBuilder sb = new StringBuilder();
        // The time bounds are written into the SQL as numbers, while fromScene goes in as a bound
        // ? argument.
        sb.append("select * from ").append(tableName).append(" where createTime>=").append(starTime).append(" and createTime<=").append(endTime);
        String[] selectionArgs = null;
        // Only a non-empty fromScene adds the filter; null or empty keeps rows from every scene in
        // the range.
        if (!TextUtils.isEmpty(fromSence)) {
            sb.append(" and fromScene=?");
            selectionArgs = new String[]{fromSence};
        }
        // limit 0,N takes N rows from the start of the ordered result, so a sessionCount of 0
        // yields no rows and therefore null.
        sb.append(" order by seqId DESC limit 0,").append(sessionCount);
        String rawQuery = sb.toString();
        SQLiteDatabase sqLiteDatabase = getSqLiteDatabase();

        if (sqLiteDatabase == null) {
            TLog.loge("behavix_track", TAG, "getIPVFromDB sqLiteDatabase null");
            return null;
        }
        Cursor cursor = sqLiteDatabase.rawQuery(rawQuery, selectionArgs);
        Cursor cursor2 = cursor;
        // The cursor is closed on the empty path too before returning.
        if (cursor2.getCount() <= 0) {
            cursor2.close();
            return null;
        }
        List<BehaviXFeature> result = new ArrayList<>();
        while (cursor2.moveToNext()) {
            result.add(getIPVWithCursor(cursor2));
        }
        cursor2.close();
        return result;
    }

    /**
     * Copies columns 0 through 35 of an IPV row into feature.data as strings under fixed names, so
     * the IPV table's column order must match these indices.
     */
    public static BehaviXFeature getIPVWithCursor(Cursor cursor) {
        BehaviXFeature feature = new BehaviXFeature();
        feature.featureName = "ipv";
        feature.data = new HashMap<>();
        feature.data.put("seqId", cursor.getString(0));
        feature.data.put("createTime", cursor.getString(1));
        feature.data.put("itemId", cursor.getString(2));
        feature.data.put("firstTapNodeId", cursor.getString(3));
        feature.data.put("periodSessionId", cursor.getString(4));
        feature.data.put("sessionId", cursor.getString(5));
        feature.data.put("scene", cursor.getString(6));
        feature.data.put("childBizName", cursor.getString(7));
        feature.data.put("fromScene", cursor.getString(8));
        feature.data.put("spm", cursor.getString(9));
        feature.data.put("scm", cursor.getString(10));
        feature.data.put("detailPic", cursor.getString(11));
        feature.data.put("detailCart", cursor.getString(12));
        feature.data.put("detailBuy", cursor.getString(13));
        feature.data.put("detailFav", cursor.getString(14));
        feature.data.put("detailComment", cursor.getString(15));
        feature.data.put("detailWDJ", cursor.getString(16));
        feature.data.put("detailSKU", cursor.getString(17));
        feature.data.put("detailShop", cursor.getString(18));
        feature.data.put("detailShare", cursor.getString(19));
        feature.data.put("detailCoupon", cursor.getString(20));
        feature.data.put("detailWangwang", cursor.getString(21));
        feature.data.put("detailProductDuration", cursor.getString(22));
        feature.data.put("detailRecommendDuration", cursor.getString(23));
        feature.data.put("stayDuration", cursor.getString(24));
        feature.data.put("brandId", cursor.getString(25));
        feature.data.put("sellerId", cursor.getString(26));
        feature.data.put("categoryId", cursor.getString(27));
        feature.data.put("rootCategoryId", cursor.getString(28));
        feature.data.put("BCType", cursor.getString(29));
        feature.data.put("shopRecomendItems", cursor.getString(30));
        feature.data.put("recomendItems", cursor.getString(31));
        feature.data.put("extFeatures", cursor.getString(32));
        feature.data.put("bizArgs", cursor.getString(33));
        feature.data.put("reserve1", cursor.getString(34));
        feature.data.put("reserve2", cursor.getString(35));

        // createTime is parsed again into the long field. An empty value keeps the default, and a
        // non-numeric value is swallowed so the feature is still returned.
        try {
            String createTime = cursor.getString(1);
            if (!TextUtils.isEmpty(createTime)) {
                feature.createTime = Long.parseLong(createTime);
            }
        } catch (Exception ex) {

        }
        // fromScene is also set as a field, duplicating data entry 8 for callers that read the
        // field.
        feature.fromScene = cursor.getString(8);
        return feature;
    }

    /**
     * 获取暂存中间态数据
     */
    public static UserActionNode getInterimNode(String key) {
        // Returns null when nothing was stored under the key or it was removed.
        return nodeInterimMap.get(key);
    }

    /**
     * Looks only in memory with a null session, so the key is the scene alone and matches the
     * scene-only alias written by addLatestNewPVNodes; an empty scene gives null.
     */
    public static String getLatestNewPVSessionId(String scene) {
        BaseNode node = getTheLatestNewPVNodeFromMemory(scene, null);
        if (node != null) {
            return node.sessionId;
        }
        return null;
    }

    /**
     * Asks for one row, newest seqId first, with no time bound; a null or empty result gives null.
     */
    public static BaseNode getLatestNode(String tableName, Map<String, String> querySession) {
        ArrayList<BaseNode> nodes = getLatestNodes(tableName, querySession, 1);
        if (nodes == null || nodes.size() < 1) {
            return null;
        }
        return nodes.get(0);
    }

    /**
     * Builds a select over tableName with an optional filter clause, createTime lower bound and
     * newest-first limit, then turns each row into a node through getUserActionNodeWithCursor. It
     * returns null when the database is missing, no row matches, or any exception occurs;
     * exceptions are logged and reported to BehaviXMonitor.
     */
    public static ArrayList<BaseNode> getLatestNodes(String tableName, Map<String, String> querySession, String sql, int count, long starTime) {
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select * from ").append(tableName).append(" ");
            // A non-empty querySession wins: the clause from UserActionUtils.getWhereAndString
            // replaces the sql argument outright, so the two filters are never combined.
            String realSql = sql;
            if (querySession != null && querySession.size() > 0) {
                realSql = UserActionUtils.getWhereAndString(querySession, true);
            } else if (TextUtils.isEmpty(sql)) {
                realSql = null;
            }
            if (!TextUtils.isEmpty(realSql)) {
                sb.append(realSql);
            }
            // A negative starTime turns off the time filter, which is what the overloads pass as
            // -1L. With no clause a WHERE is opened here, otherwise the bound is joined with AND,
            // so a raw sql string must already carry its WHERE keyword. Example: table T, no
            // session, empty sql, starTime 1000, count 5 gives "select * from T  where
            // createTime>=1000  order by seqId DESC limit 0,5".
            if (starTime >= 0) {
                if (TextUtils.isEmpty(realSql)) {
                    sb.append(" where ");
                } else {
                    sb.append(" and ");
                }
                sb.append(" createTime>=").append(starTime).append(" ");
            }

            // A count of 0 or less leaves out both ordering and limit, so every matching row comes
            // back in no guaranteed order.
            if (count > 0) {
                sb.append(" order by seqId DESC limit 0,").append(count);
            }

            String rawQuery = sb.toString();

            SQLiteDatabase sqLiteDatabase = getSqLiteDatabase();
            if (sqLiteDatabase == null) {
                TLog.loge("behavix_track", TAG, "getLatestNodes sqLiteDatabase null");
                return null;
            }
            cursor = sqLiteDatabase.rawQuery(rawQuery, null);
            Cursor cursor2 = cursor;
            // An empty result closes the cursor and returns null rather than an empty list.
            if (cursor2.getCount() <= 0) {
                cursor2.close();
                return null;
            }
            ArrayList<BaseNode> result = new ArrayList<BaseNode>();
            while (cursor2.moveToNext()) {
                // Rows from a table that has no node type produce null elements in the list.
                result.add(getUserActionNodeWithCursor(tableName, cursor2));
            }

            cursor2.close();
            return result;
        } catch (Exception ex) {
            TLog.loge("behavix_track", TAG, "getLatestNodes Exception" + ex.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            BehaviXMonitor.recordThrowable("getLatestNodesException", null, null, ex);
            return null;
        }
    }

    /**
     * These overloads all lead to the five-argument form: -1L turns off the createTime bound and a
     * count of -1 turns off ordering and limit.
     */
    public static ArrayList<BaseNode> getLatestNodes(String tableName, Map<String, String> querySession, int count) {
        return getLatestNodes(tableName, querySession, count, -1L);
    }

    public static ArrayList<BaseNode> getLatestNodes(String tableName, Map<String, String> querySession, int count, long starTime) {
        return getLatestNodes(tableName, querySession, null, count, starTime);
    }

    /**
     * The string forms pass sql as the raw clause with a null querySession, so it is used as
     * given.
     */
    public static ArrayList<BaseNode> getLatestNodes(String tableName, String sql, int count) {
        return getLatestNodes(tableName, sql, count, -1L);
    }

    public static ArrayList<BaseNode> getLatestNodes(String tableName, String sql, int count, long starTime) {
        return getLatestNodes(tableName, null, sql, count, starTime);
    }

    public static ArrayList<BaseNode> getLatestNodes(String tableName, Map<String, String> querySession) {
        return getLatestNodes(tableName, querySession, -1);
    }

    public static ArrayList<BaseNode> getLatestNodes(String tableName, String sql) {
        return getLatestNodes(tableName, sql, -1);
    }


    /**
     * Adds scene and sessionId filters only when they are non-empty and always requires actionType
     * pv, which skips leave, appIn and appOut rows stored in the same table; with both empty it
     * returns the newest pv row of any scene.
     */
    public static BaseNode getLatestPVNodeFromDB(String scene, String sessionId) {
        HashMap<String, String> querySession = new HashMap<String, String>();
        if (!TextUtils.isEmpty(scene)) {
            querySession.put("scene", scene);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            querySession.put("sessionId", sessionId);
        }
        querySession.put("actionType", "pv");
        BaseNode node = getLatestNode(getTableNameByActionType("pv"), querySession);
        return node;
    }

    /**
     * Memory-only lookup by scene alias in latestPVNodes; an empty scene or a missing entry gives
     * null.
     */
    public static String getLatestPVSessionId(String scene) {
        UserActionNode node = getTheLatestPVNodeFromMemory(scene, null);
        if (node != null) {
            return node.sessionId;
        }
        return null;
    }

    /**
     * Maps a table name to a fresh node subclass. The IPV table and unknown names give null, which
     * getUserActionNodeWithCursor passes on to its caller.
     */
    public static BaseNode getNewNodeByTableName(String tableName) {
        if (TextUtils.equals(tableName, NodeStoreHelper.EXPOSE_TABLE_NAME)) {
            return new ExposeNode();
        } else if (TextUtils.equals(tableName, NodeStoreHelper.SCROLL_TABLE_NAME)) {
            return new ScrollNode();
        } else if (TextUtils.equals(tableName, NodeStoreHelper.TAP_TABLE_NAME)) {
            return new TapNode();
        } else if (TextUtils.equals(tableName, NodeStoreHelper.PV_TABLE_NAME)) {
            return new PVNode();
        } else if (TextUtils.equals(tableName, NodeStoreHelper.REQUEST_TABLE_NAME)) {
            return new RequestNode();
        } else {
            return null;
        }
    }

    /**
     * seqId is passed as a bound argument and only the first matching row is read. The method
     * returns null when the database is missing or no row has that seqId.
     */
    public static BaseNode getNodeBySeqId(String tableName, String seqId) {
        String[] sessionIdArgu = {seqId};
        SQLiteDatabase sqLiteDatabase = getSqLiteDatabase();

        if (sqLiteDatabase == null) {
            TLog.loge("behavix_track", TAG, "getNodeBySeqId sqLiteDatabase null");
            return null;
        }

        Cursor cursor = sqLiteDatabase.rawQuery("select * from " + tableName + " where seqId=?", sessionIdArgu);
        Cursor cursor2 = cursor;
        if (cursor2.getCount() != 0) {
            cursor2.moveToNext();
            BaseNode node = getUserActionNodeWithCursor(tableName, cursor2);
            cursor2.close();
            return node;
        }
        cursor2.close();
        return null;
    }

    /**
     * Reads the type-specific columns that follow the shared columns 0 to 28. Expose and scroll
     * rows hold different fields at the same indices, and other node types are returned unchanged.
     */
    public static BaseNode getSpecialDataByCursor(Cursor cursor, BaseNode node) {
        if (node instanceof ExposeNode) {
            ExposeNode exNode = (ExposeNode) node;
            exNode.exposeSeries = cursor.getString(29);
            String exposeEndTime = cursor.getString(30);
            // An empty end time keeps the default, while a non-numeric value throws
            // NumberFormatException out of this method; getLatestNodes catches that and returns
            // null.
            if (!TextUtils.isEmpty(exposeEndTime)) {
                exNode.exposeEndTime = Long.parseLong(exposeEndTime);
            }
            exNode.stayMaxArea = cursor.getFloat(31);
            exNode.halfAreaDuration = cursor.getInt(32);
            exNode.actionArg1 = cursor.getString(33);
            exNode.actionArg2 = cursor.getString(34);
            exNode.actionArg3 = cursor.getString(35);
        } else if (node instanceof ScrollNode) {
            ScrollNode scrollnode = (ScrollNode) node;
            String scrollEndTime = cursor.getString(29);
            if (!TextUtils.isEmpty(scrollEndTime)) {
                scrollnode.scrollEndTime = Long.parseLong(scrollEndTime);
            }
            scrollnode.scrollSpeedX = cursor.getFloat(30);
            scrollnode.scrollSpeedY = cursor.getFloat(31);
            scrollnode.actionArg1 = cursor.getString(32);
            scrollnode.actionArg2 = cursor.getString(33);
            scrollnode.actionArg3 = cursor.getString(34);
        }
        return node;
    }

    /**
     * 获取数据库实例
     *
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getSqLiteDatabase() {
        // Each query method here checks this result for null, logs its own name, and returns null.
        return DataCollectorAdapter.getInstance().getDB();
    }

    /**
     * Four action types, pv, leave, appIn and appOut, share the PV table; null or unknown types
     * give an empty string, not null.
     */
    public static String getTableNameByActionType(String actionType) {
        if (TextUtils.equals(actionType, "expose")) {
            return EXPOSE_TABLE_NAME;
        } else if (TextUtils.equals(actionType, "scroll")) {
            return SCROLL_TABLE_NAME;
        } else if (TextUtils.equals(actionType, "tap")) {
            return TAP_TABLE_NAME;
        } else if (TextUtils.equals(actionType, "pv")) {
            return PV_TABLE_NAME;
        } else if (TextUtils.equals(actionType, "leave")) {
            return PV_TABLE_NAME;
        } else if (TextUtils.equals(actionType, "appIn")) {
            return PV_TABLE_NAME;
        } else if (TextUtils.equals(actionType, "appOut")) {
            return PV_TABLE_NAME;
        } else if (TextUtils.equals(actionType, "request")) {
            return REQUEST_TABLE_NAME;
        } else {
            return "";
        }
    }

    /**
     * Only "ipv" has a table; any other name, including null, gives an empty string.
     */
    public static String getTableNameByFeatureName(String featureName) {
        if (TextUtils.equals(featureName, "ipv")) {
            return IPV_TABLE_NAME;
        } else {
            return "";
        }
    }

    /**
     * With empty scene and session the in-memory key is empty, so the lookup goes straight to the
     * database and returns the newest pv row of any scene.
     */
    public static BaseNode getTheLatestNewPVNode() {
        return getTheLatestNewPVNode("", "");
    }

    /**
     * Memory first, then the PV table through getLatestPVNodeFromDB; a database hit is not written
     * back into latestNewPVNodes.
     */
    public static BaseNode getTheLatestNewPVNode(String scene, String sessionId) {
        BaseNode node = getTheLatestNewPVNodeFromMemory(scene, sessionId);
        if (node != null) {
            return node;
        } else {
            node = getLatestPVNodeFromDB(scene, sessionId);
        }
        return node;
    }

    public static BaseNode getTheLatestNewPVNodeFromMemory(String scene, String sessionId) {
        // Null parts count as empty; an empty key returns null without touching the map. Passing
        // only a scene matches the scene-only alias.
        String key = (scene == null ? "" : scene) + (sessionId == null ? "" : sessionId);
        if (!TextUtils.isEmpty(key)) {
            BaseNode node = latestNewPVNodes.get(key);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    public static UserActionNode getTheLatestPVNode() {
        return getTheLatestPVNode("", "");
    }

    public static UserActionNode getTheLatestPVNode(String scene, String sessionId) {
        // The fallback is UserActionNode.getLatestPVNode rather than the PV node table query used
        // for the BaseNode variant.
        UserActionNode node = getTheLatestPVNodeFromMemory(scene, sessionId);
        if (node != null) {
            return node;
        } else {
            node = UserActionNode.getLatestPVNode(scene, sessionId);
        }
        return node;
    }

    public static UserActionNode getTheLatestPVNodeFromMemory(String scene, String sessionId) {
        String key = (scene == null ? "" : scene) + (sessionId == null ? "" : sessionId);
        if (!TextUtils.isEmpty(key)) {
            UserActionNode node = latestPVNodes.get(key);
            if (node != null) {
                return node;
            }
        }
        return null;
    }

    /**
     * Fills the shared fields from fixed columns 0 to 28 of the current row, then hands off to
     * getSpecialDataByCursor for the columns from 29 on. The cursor must already be on a row, and
     * table names with no node type return null before anything is read.
     */
    public static BaseNode getUserActionNodeWithCursor(String tableName, Cursor cursor) {
        BaseNode node = getNewNodeByTableName(tableName);
        if (node == null) {
            return null;
        }
        node.seqId = cursor.getLong(0);
        node.sessionId = cursor.getString(1);
        node.bizId = cursor.getString(2);
        node.scene = cursor.getString(3);
        // Only the two time parses are guarded; a bad value leaves that field at its default and
        // the rest of the row still loads.
        try {
            String createTime = cursor.getString(4);
            String updateTime = cursor.getString(5);
            if (!TextUtils.isEmpty(createTime)) {
                node.createTime = Long.parseLong(createTime);
            }
            if (!TextUtils.isEmpty(updateTime)) {
                node.updateTime = Long.parseLong(updateTime);
            }
        } catch (Exception ex) {
        }
        node.userId = cursor.getString(6);
        node.actionType = cursor.getString(7);
        node.actionName = cursor.getString(8);
        node.actionDuration = cursor.getLong(9);
        node.actionArgs = cursor.getString(10);
        node.bizArgs = cursor.getString(11);
        // Stored as an integer, and only exactly 1 reads as true, which matches the 1 or 0 written
        // by makeUpdateCurrentMap.
        node.isFirstEnter = cursor.getInt(12) == 1;
        node.fromScene = cursor.getString(13);
        node.toScene = cursor.getString(14);
        node.reserve1 = cursor.getString(15);
        node.reserve2 = cursor.getString(16);
        node.periodSessionId = cursor.getString(17);
        // Columns 18 to 27 go into the bizArg map, and column 28 follows as the bizArgKVS string.
        node.bizArgSqlFieldsMap = getBizArgMapByCursor(cursor);
        node.bizArgKVS = cursor.getString(28);
        return NodeStoreHelper.getSpecialDataByCursor(cursor, node);
    }

    /**
     * Start of today in the device's default time zone, in epoch milliseconds; the current-day
     * queries use it as their lower createTime bound.
     */
    public static long getZeroTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isActivityDestroy(Object pageID) {
        // Only an Activity that reports isFinishing counts; any other object, including null,
        // gives false.
        if (pageID instanceof Activity) {
            Activity ac = (Activity) pageID;
            if (ac.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds column-to-value pairs for writing a node back; the node must be non-null. String
     * columns pass through UserActionUtils.stringNotNull, except reserve1, reserve2 and
     * periodSessionId, which go in as they are. The bizArg map and the subclass's getSpecialData
     * are added last, so a key either shares with a shared column overwrites it.
     */
    public static HashMap<String, Object> makeUpdateCurrentMap(BaseNode node) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put("sessionId", UserActionUtils.stringNotNull(node.sessionId));
        values.put("bizId", UserActionUtils.stringNotNull(node.bizId));
        values.put("scene", UserActionUtils.stringNotNull(node.scene));
        values.put("createTime", node.createTime);
        values.put("updateTime", node.updateTime);
        values.put("userId", UserActionUtils.stringNotNull(node.userId));
        values.put("actionType", UserActionUtils.stringNotNull(node.actionType));
        values.put("actionName", UserActionUtils.stringNotNull(node.actionName));
        values.put("actionDuration", node.actionDuration);
        values.put("actionArgs", UserActionUtils.stringNotNull(node.actionArgs));
        values.put("bizArgs", UserActionUtils.stringNotNull(node.bizArgs));
        // The boolean is stored as 1 or 0 so that getUserActionNodeWithCursor can read it back
        // with an == 1 test.
        values.put("isFirstEnter", node.isFirstEnter ? 1 : 0);
        values.put("fromScene", UserActionUtils.stringNotNull(node.fromScene));
        values.put("toScene", UserActionUtils.stringNotNull(node.toScene));
        values.put("seqId", node.seqId);
        values.put("reserve1", node.reserve1);
        values.put("reserve2", node.reserve2);
        values.put("periodSessionId", node.periodSessionId);
        if (node.bizArgSqlFieldsMap != null && node.bizArgSqlFieldsMap.size() > 0) {
            values.putAll(node.bizArgSqlFieldsMap);
        }
        if (node.getSpecialData() != null) {
            values.putAll(node.getSpecialData());
        }
        return values;
    }

    public static void outPutLog( final String sessionId, final BaseNode node, final long seqId) {
    }

    public static void putBaseInterimNode(String key, BaseNode node) {
        baseNodeInterimMap.put(key, node);
    }

    /**
     * A later put under the same key replaces the earlier node.
     */
    public static void putInterimNode(String key, UserActionNode node) {
        nodeInterimMap.put(key, node);
    }

    public static void removeBaseInterimNode(String key) {
        baseNodeInterimMap.remove(key);
    }

    public static void removeInterimNode(String key) {
        nodeInterimMap.remove(key);
    }

    /**
     * 清空指定的
     *
     * @param scene     : 场景
     * @param sessionId : session
     */
    public static void removeTheLatestNewPVNodeFromMemory(String scene, String sessionId) {
        // Removes both the scene+session key and the scene-only alias, mirroring
        // addLatestNewPVNodes; the alias is dropped even if it now points to a node from a
        // different session.
        if (sessionId == null) {
            sessionId = "";
        }

        if (scene == null) {
            scene = "";
        }

        String key = scene + sessionId;
        latestNewPVNodes.remove(key);
        latestNewPVNodes.remove(scene);
    }

    /**
     * 清空指定的
     *
     * @param scene     : 场景
     * @param sessionId : session
     */
    public static void removeTheLatestVNodeFromMemory(String scene, String sessionId) {
        if (sessionId == null) {
            sessionId = "";
        }

        if (scene == null) {
            scene = "";
        }

        // Both keys are removed to mirror addLatestPVNodes. A null scene is mapped to "" here,
        // as in the add method, so both sides build the same keys.
        String key = scene + sessionId;
        latestPVNodes.remove(key);
        latestPVNodes.remove(scene);
    }

    /**
     * Clears the whole map, not the older half, once its size exceeds maxSize, so a size equal to
     * maxSize is kept; unlike getClearLinkedHashMapForHalf it changes the given map in place.
     */
    public static void tryClearMap(Map map, int maxSize) {
        if (map != null && map.size() > maxSize) {
            map.clear();
        }
    }

    /**
     * Sends only when real-time UT debug is on in TestConfigUtils. The args map is changed in
     * place, because enKey is added as a key that maps to itself. The whole map is then turned
     * into JSON, URL-encoded and sent as a single BehaviData= field, and any Throwable is reported
     * to BehaviXMonitor rather than thrown.
     */
    public static void uploadBehaviXDataToUT(Map<String, Object> args, String enKey) {
        if (args == null) {
            return;
        }
        if (!TestConfigUtils.getInstance().isEnableRealTimeUtDebug()) {
            return;
        }
        try {
            if (enKey != null) {
                args.put(enKey, enKey);
            }
            TBS.Ext.commitEvent("Mobile_Intelligent", 19999, "BehaviX", "BehaviData", enKey, new String[]{"BehaviData=" + URLEncoder.encode(JSON.toJSONString(args))});
        } catch (Throwable ex) {
            BehaviXMonitor.recordThrowable("bx_ut_upload_error", null, null, ex);
        }
    }

    public static void uploadFeature(String featureName, String argsStr) {
        // Sends the name and content as two key=value strings without encoding them here, which is
        // why uploadVisit URL-encodes the content before calling.
        TBS.Ext.commitEvent("User_Action", 19999, "upload_feature", null, null,
                "featureName=" + featureName, "featureContent=" + argsStr);
    }

    /**
     * Needs the user-action upload switch on and a non-null baseSaveMap, which is sent whole as
     * JSON under user_action_args; uploadUpdate differs only in its event name.
     */
    public static void uploadSave(BaseNode node) {
        if (!BehaviXSwitch.isEnableUserActionUpload()) {
            return;
        }
        if (node.baseSaveMap == null) {
            return;
        }
        TBS.Ext.commitEvent("User_Action", 19999, "upload_node_save_new", null, null
                , "user_action_args=" + JSON.toJSONString(node.baseSaveMap));
    }

    /**
     * A null payload is skipped, and exceptions from HighwayAdapter are reported to BehaviXMonitor
     * instead of being thrown to the caller.
     */
    public static void uploadToHighway(String bizId, org.json.JSONObject jsonStr) {
        if (jsonStr == null) {
            return;
        }
        try {
            HighwayAdapter.getInstance().sendEvent(bizId, jsonStr);
        } catch (Exception e) {
            BehaviXMonitor.recordThrowable("uploadToHighway", null, null, e);
        }
    }

    public static void uploadUpdate(BaseNode node) {
        if (!BehaviXSwitch.isEnableUserActionUpload()) {
            return;
        }
        if (node.baseSaveMap == null) {
            return;
        }
        TBS.Ext.commitEvent("User_Action", 19999, "upload_node_update_new", null, null
                , "user_action_args=" + JSON.toJSONString(node.baseSaveMap));
    }

    /**
     * Needs a non-null visit and a non-empty GlobalBehaviX.userId. It builds one record with the
     * user id as pkey, visitCount as result and lastVisitGap in ext_info, and wraps it in a
     * one-element array under the model key. The record goes to Highway, and also to UT when
     * enableVisitReport is on, which it is not by default.
     */
    public static void uploadVisit(JSONObject visit, long nowTime) {

        if (visit != null && !TextUtils.isEmpty(GlobalBehaviX.userId)) {
            try {

                org.json.JSONObject model = new org.json.JSONObject();
                JSONArray array = new JSONArray();
                org.json.JSONObject item = new org.json.JSONObject();
                org.json.JSONObject extInfo = new org.json.JSONObject();

                // fastjson's getLongValue gives 0 when lastVisitGap is absent, so a missing gap is
                // sent as 0.
                extInfo.put("last_visit_gap", visit.getLongValue("lastVisitGap"));
                item.put("pkey", GlobalBehaviX.userId);
                item.put("skey", "app_visit_count_state_di");
                item.put("result", visit.getString("visitCount"));
                item.put("timestamp", nowTime);
                // ext_info is stored as a JSON string, not as a nested object.
                item.put("ext_info", extInfo.toString());
                array.put(item);

                model.put("TPP_behavix_dbfs_realtime_user_states", array);
                uploadToHighway("behavior.feature.appVisit", model);

                if (BehaviXSwitch.getBoolConfig("enableVisitReport", false)) {
                    uploadFeature("behavior.feature.appVisit", URLEncoder.encode(model.toString()));
                }
            } catch (Exception e) {
                BehaviXMonitor.recordThrowable("uploadJson", null, null, e);
            }
        } else {
            // A null visit with a user id set returns silently; only a missing user id is logged.
            if (TextUtils.isEmpty(GlobalBehaviX.userId)) {
                TLog.loge("BehaviX", "commitAppIn", "GlobalBehaviX.userId null");
            }
        }
    }

}
