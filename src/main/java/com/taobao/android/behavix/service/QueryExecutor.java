/*
 * Builds SQL queries over the behaviour node tables, runs them and returns the rows grouped as
 * JSON. Builder.addQuery adds one select per action type with optional IN filters, and timePeriod
 * and limit append clauses to every query already added, so addQuery calls come first, then
 * timePeriod, then limit. build copies both lists into a QueryExecutor. executeSync runs each
 * query on the calling thread against the shared database, turns each row into a BaseNode using
 * the table name at the same index, groups the nodes with convertNodeListToJSON and reports to the
 * listener.
 */
package com.taobao.android.behavix.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.BehaviXDataProvider;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.NodeStoreHelper;
import com.taobao.android.behavix.safe.BehaviXMonitor;
import com.tmall.android.dai.internal.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.tensorflow.contrib.tmall.sqlite.Cursor;

public class QueryExecutor {
    public static final String TAG = "QueryExecutor";
    /**
     * Parallel lists: the query at index i is read with the table name at index i.
     */
    public List<StringBuilder> sqls = new ArrayList<>();
    public List<String> tableNames = new ArrayList<>();

    public QueryExecutor() {}

    /**
     * addAll copies the references, so the StringBuilders are shared with the Builder and later
     * Builder appends also change this executor's queries.
     */
    private QueryExecutor(List<StringBuilder> sqls, List<String> tableNames) {
        if (sqls == null || tableNames == null) {
            return;
        }
        this.sqls.addAll(sqls);
        this.tableNames.addAll(tableNames);
    }

    /**
     * Copies each node field as is, with no null checks, under fixed keys.
     */
    public static JSONObject convertNodeToJSON(BaseNode node) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("actionType", node.actionType);
        jsonObject.put("scene", node.scene);
        jsonObject.put("seqId", node.seqId);
        jsonObject.put("bizId", node.bizId);
        jsonObject.put("createTime", node.createTime);
        jsonObject.put("updateTime", node.updateTime);
        jsonObject.put("actionDuration", node.actionDuration);
        jsonObject.put("periodSessionId", node.periodSessionId);
        jsonObject.put("bizArgKVS", node.bizArgKVS);
        jsonObject.put("sessionId", node.sessionId);
        jsonObject.put("fromScene", node.fromScene);
        jsonObject.put("toScene", node.toScene);
        jsonObject.put("isFirstEnter", node.isFirstEnter);
        jsonObject.put("actionArgs", node.actionArgs);
        jsonObject.put("actionName", node.actionName);

        return jsonObject;
    }

    /**
     * Output shape example: node {scene "s1", actionType "pv", actionName "a"} and node {scene
     * "s1", actionType "click", actionName "btn"} give
     * {"s1":{"pv":{"list":[n1]},"click":{"btn":[n2]}}}.
     */
    public static JSONObject convertNodeListToJSON(List<BaseNode> nodes) {
        if (nodes == null || nodes.size() == 0) {
            return new JSONObject();
        }

        JSONObject json = new JSONObject();

        for (BaseNode node : nodes) {
            JSONObject nodeJSON = convertNodeToJSON(node);
            // Nodes with an empty scene are dropped.
            if (!TextUtils.isEmpty(node.scene)) {
                if (json.getJSONObject(node.scene) == null) {
                    json.put(node.scene, new JSONObject());
                }
            } else {
                continue;
            }

            JSONObject sceneJson = json.getJSONObject(node.scene);
            if (sceneJson == null) {
                continue;
            }
            // The actionType entry is created only for a node with a non-empty actionName. A node
            // without one is dropped unless an earlier node already created its actionType entry.
            if (!TextUtils.isEmpty(node.actionName)) {
                if (sceneJson.get(node.actionType) == null) {
                    sceneJson.put(node.actionType, new JSONObject());
                }
            }

            JSONObject actionTypeJson = sceneJson.getJSONObject(node.actionType);
            if (actionTypeJson == null) {
                continue;
            }

            // These four action types are kept in one "list" array in arrival order, and every
            // other type is split into arrays keyed by actionName.
            if (TextUtils.equals(node.actionType, "pv")
                    || TextUtils.equals(node.actionType, "leave")
                    || TextUtils.equals(node.actionType, "appIn")
                    || TextUtils.equals(node.actionType, "appOut")) {
                if (actionTypeJson.getJSONArray("list") == null) {
                    actionTypeJson.put("list", new JSONArray());
                }

                JSONArray nodeArray = actionTypeJson.getJSONArray("list");
                nodeArray.add(nodeJSON);
            } else {
                // For other types an empty actionName always drops the node.
                if (!TextUtils.isEmpty(node.actionName)) {
                    if (actionTypeJson.get(node.actionName) == null) {
                        actionTypeJson.put(node.actionName, new JSONArray());
                    }
                } else {
                    continue;
                }

                JSONArray nodeArray = actionTypeJson.getJSONArray(node.actionName);
                if (nodeArray == null) {
                    continue;
                }
                nodeArray.add(nodeJSON);
            }
        }

        return json;
    }

    public void executeSync(BehaviXDataProvider.BehaviXDataListener listener) {
        if (listener == null) {
            return;
        }
        // With no database, the listener gets false and an "errorMsg" of "db null", and no query
        // runs.
        SQLiteDatabase database = NodeStoreHelper.getSqLiteDatabase();
        if (database == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errorMsg", "db null");
            listener.onResult(false, jsonObject);
            return;
        }

        boolean success = true;
        // Stays empty on success, and an empty value means no errorMsg key is added to the result.
        String errorMsg = "";
        List<BaseNode> nodes = new ArrayList<>();
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < sqls.size(); i++) {
                StringBuilder sql = sqls.get(i);
                if (sql == null) {
                    continue;
                }
                Cursor cursor = database.rawQuery(sql.toString(), null);
                try {
                    // continue still passes through the finally below, so an empty cursor is
                    // closed too.
                    if (cursor.getCount() <= 0) {
                        continue;
                    }

                    // tableNames must have an entry at every index that sqls has, which addQuery
                    // keeps by adding to both lists together.
                    String tableName = tableNames.get(i);
                    while (cursor.moveToNext()) {
                       BaseNode node = NodeStoreHelper.getUserActionNodeWithCursor(tableName, cursor);
                        nodes.add(node);
                    }
                } finally {
                    cursor.close();
                }
            }

            // Conversion runs only after every query succeeds; on a throw the collected nodes are
            // dropped and result stays an empty object.
            jsonObject = convertNodeListToJSON(nodes);
        } catch (Throwable e) {
            success = false;
            BehaviXMonitor.recordThrowable(TAG, null, null, e);
            // Reports only the exception's simple class name.
            errorMsg = e.getClass().getSimpleName();
        } finally {
            // Called on success and on failure, with the grouped nodes wrapped under "result".
            JSONObject result = new JSONObject();
            result.put("result", jsonObject);
            if (!TextUtils.isEmpty(errorMsg)) {
                result.put("errorMsg", errorMsg);
            }

            listener.onResult(success, result);
        }

    }

    public static class Builder {
        public List<StringBuilder> sqls = new ArrayList<>();
        public List<String> tableNames = new ArrayList<>();

        /**
         * Changes only the queries added so far; later addQuery calls get no time filter. Example:
         * start 100, end 200 appends " and createTime>=100 and createTime<=200", inclusive at both
         * ends.
         */
        public Builder timePeriod(long start, long end) {
            if (sqls == null || sqls.size() == 0) {
                return this;
            }
            for (StringBuilder sql : sqls) {
                sql.append(" and createTime>=")
                    .append(start)
                    .append(" and createTime<=")
                    .append(end);
            }

            return this;
        }

        public QueryExecutor build() {
            return new QueryExecutor(sqls, tableNames);
        }

        /**
         * Appends " limit N" to each query, so it has to be the last clause, because a later
         * timePeriod would put "and" after the limit.
         */
        public Builder limit(int size) {
            if (sqls == null || sqls.size() == 0) {
                return this;
            }
            for (StringBuilder sql : sqls) {
                sql.append(" limit ")
                    .append(size);
            }

            return this;
        }

        /**
         * Example: ["a", "b'c"] gives 'a','b''c'; a null element is appended as the text null
         * inside quotes, and an empty or null array gives "", which skips the filter.
         */
        private String makeInString(String[] strings) {
            if (strings == null || strings.length == 0) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < strings.length; i++) {
                String s = strings[i];
                builder.append("'");
                // double single quotes so values stay inside the SQL string literal
                builder.append(s == null ? null : s.replace("'", "''"));
                builder.append("'");
                if (i < strings.length - 1) {
                    builder.append(",");
                }
            }

            return builder.toString();
        }

        /**
         * Joins the names with commas and no quoting, for example ["a","b"] gives "a,b", and
         * returns "*" for an empty or null array.
         */
        private String makeColumnString(String[] strings) {
            if (strings == null || strings.length == 0) {
                return "*";
            }

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < strings.length; i++) {
                String s = strings[i];
                if (i < strings.length - 1) {
                    builder.append(s).append(",");
                } else {
                    builder.append(s);
                }
            }

            return builder.toString();
        }

        /**
         * Example: addQuery("pv", ["home"], null, null) gives "select * from T where
         * actionType='pv' and scene in ('home')", where T is the table NodeStoreHelper maps "pv"
         * to.
         */
        public Builder addQuery(String actionType, String[] scenes, String[] actionNames, String[] bizIds) {
            String tableName = NodeStoreHelper.getTableNameByActionType(actionType);
            StringBuilder sql = new StringBuilder();

            sql.append("select * from ")
                .append(tableName)
                .append(" where ")
                .append(" actionType=");
            // Doubles single quotes so the value stays inside the literal, and a null actionType
            // becomes 'null'.
            sql.append("'").append(actionType == null ? null : actionType.replace("'", "''")).append("'");

            String inScenes = makeInString(scenes);
            String inActionNames = makeInString(actionNames);
            String inBizIds = makeInString(bizIds);

            if (!TextUtils.isEmpty(inScenes)) {
                sql.append(" and scene")
                    .append(" in ")
                    .append("(")
                    .append(inScenes)
                    .append(")");
            }

            if (!TextUtils.isEmpty(inActionNames)) {
                sql.append(" and actionName")
                    .append(" in ")
                    .append("(")
                    .append(inActionNames)
                    .append(")");
            }

            if (!TextUtils.isEmpty(inBizIds)) {
                sql.append(" and bizId")
                    .append(" in ")
                    .append("(")
                    .append(inBizIds)
                    .append(")");
            }

            // Adding the query and the table name together keeps the two lists aligned by index
            // for executeSync.
            sqls.add(sql);
            tableNames.add(tableName);

            return this;
        }
    }
}
