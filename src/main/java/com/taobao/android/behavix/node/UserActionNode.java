package com.taobao.android.behavix.node;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionUtils;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A user action in the older model of BehaviX, kept beside BaseNode: where it happened, its
 * arguments and what was saved of it. Its rows are in the data collector's dc_userBehavior_node
 * table (the "node" collector of walle).
 */
public class UserActionNode {
    public static final String TABLE_NAME = "dc_userBehavior_node";

    public String sessionId;
    public String scene;
    public String actionType;
    public String actionName;
    public JSONObject actionArgsJSON;
    public Map<String, String> bizArgKVMap;
    public boolean isFirstEnter;
    public long createTime;
    /** What was saved of this node, by column. */
    public Map<String, Object> saveMap;
    /** Values kept on the node in memory only (e.g. when its page last flushed a batch). */
    private final Map<String, Object> tempMap = new HashMap<>();

    public Map<String, Object> getSaveMap() {
        return saveMap;
    }

    public void putTempMapKV(String key, Object value) {
        tempMap.put(key, value);
    }

    public Object getTempMapKV(String key) {
        return tempMap.get(key);
    }

    public Map<String, Object> getTempMap() {
        return tempMap;
    }

    /**
     * The newest rows (newest first) whose columns equal the query's, created at startTime or later
     * (a negative startTime: any time), at most count (0 or less: all); null for none or when the
     * database can't be read.
     */
    public static ArrayList<UserActionNode> getLatestNodes(Map<String, String> querySession, int count, long startTime) {
        SQLiteDatabase db = NodeStoreHelper.getSqLiteDatabase();
        if (db == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("select * from ").append(TABLE_NAME);
        // Each column is matched as "column=?" with its value bound, not written into the SQL.
        ArrayList<String> args = new ArrayList<>();
        if (querySession != null) {
            for (Map.Entry<String, String> entry : querySession.entrySet()) {
                sb.append(args.isEmpty() ? " where " : " and ").append(entry.getKey()).append("=?");
                args.add(UserActionUtils.stringNotNull(entry.getValue()));
            }
        }
        if (startTime >= 0) {
            sb.append(args.isEmpty() ? " where " : " and ").append("createTime>=?");
            args.add(String.valueOf(startTime));
        }
        sb.append(" order by seqId DESC");
        if (count > 0) {
            sb.append(" limit 0,").append(count);
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sb.toString(), args.toArray(new String[0]));
            ArrayList<UserActionNode> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.add(fromCursor(cursor));
            }
            return result.isEmpty() ? null : result;
        } catch (Exception e) {
            BehaviXMonitor.recordThrowable("UserActionNode.getLatestNodes", null, null, e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The newest pv node of the scene and session (an empty one matches any). */
    public static UserActionNode getLatestPVNode(String scene, String sessionId) {
        HashMap<String, String> querySession = new HashMap<>();
        if (!TextUtils.isEmpty(scene)) {
            querySession.put("scene", scene);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            querySession.put("sessionId", sessionId);
        }
        querySession.put("actionType", "pv");
        ArrayList<UserActionNode> nodes = getLatestNodes(querySession, 1, -1L);
        return nodes == null ? null : nodes.get(0);
    }

    private static UserActionNode fromCursor(Cursor cursor) {
        UserActionNode node = new UserActionNode();
        node.sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
        node.scene = cursor.getString(cursor.getColumnIndex("scene"));
        node.actionType = cursor.getString(cursor.getColumnIndex("actionType"));
        node.actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        node.actionArgsJSON = NodeStoreHelper.getActionArgs(cursor.getString(cursor.getColumnIndex("actionArgs")));
        String isFirstEnter = cursor.getString(cursor.getColumnIndex("isFirstEnter"));
        node.isFirstEnter = "1".equals(isFirstEnter) || "true".equals(isFirstEnter);
        try {
            node.createTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("createTime")));
        } catch (Exception ignored) {
        }
        return node;
    }
}
