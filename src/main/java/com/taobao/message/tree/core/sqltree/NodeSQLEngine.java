package com.taobao.message.tree.core.sqltree;

import com.taobao.android.cipherdb.CipherDB;
import com.taobao.android.cipherdb.CipherDBFunction;
import com.taobao.android.cipherdb.CipherDBQueryResult;
import com.taobao.android.cipherdb.CipherResultSet;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.sqltree.udf.DictUDF;
import com.taobao.message.tree.core.sqltree.udf.GetIntegerUDF;
import com.taobao.message.tree.core.sqltree.udf.GetJsonIntegerUDF;
import com.taobao.message.tree.core.sqltree.udf.GetJsonTextUDF;
import com.taobao.message.tree.core.sqltree.udf.GetJsonXKeyIntegerUDF;
import com.taobao.message.tree.core.sqltree.udf.GetJsonXKeyTextUDF;
import com.taobao.message.tree.core.sqltree.udf.GetTextUDF;
import com.taobao.message.tree.core.sqltree.udf.PutIntegerUDF;
import com.taobao.message.tree.core.sqltree.udf.PutTextUDF;
import com.taobao.message.tree.core.sqltree.udf.UrlEncodeUDF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SQL engine of one account's tree: an in-memory database whose table nodeList holds a row per
 * node (nodeId, parentId, uniqueKey, type, configPtr: the id of the node's config in the account's
 * NodeDataManager, which the SQL functions getText/getInteger/... read), with the nodes themselves
 * kept in memory by id. Queries give the kept nodes of the rows they select (by their nodeId
 * column), in row order. Raw result sets stay in the recycle pool until recycled or cleaned.
 */
public class NodeSQLEngine {
    public static final String TAG = "NodeSQLEngine";

    public static final String CREATE_TABLE_SQL = "create table if not exists nodeList ("
            + "nodeId text primary key, parentId text, uniqueKey text, type text, configPtr integer)";
    public static final String INSERT_SQL = "insert or replace into nodeList "
            + "(nodeId, parentId, uniqueKey, type, configPtr) values (?, ?, ?, ?, ?)";
    public static final String DELETE_SQL = "delete from nodeList where nodeId = ?";

    public String mIdentifier;
    public CipherDB mDB;
    public Map<String, ContentNode> mNodes = new ConcurrentHashMap<>();
    public List<CipherResultSet> mRecyclePool = new ArrayList<>();

    public NodeSQLEngine(String identifier) {
        mIdentifier = identifier;
    }

    /** Opens the database, registers the SQL functions and creates the node table. */
    public boolean start() {
        if (ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier) == null) {
            ModuleManager.getInstance().register(NodeDataManager.class, mIdentifier, new NodeDataManager());
        }
        mDB = CipherDB.openDatabase(null);
        if (mDB == null) {
            return false;
        }
        register("dict", new DictUDF(mIdentifier));
        register("getText", new GetTextUDF(mIdentifier));
        register("getInteger", new GetIntegerUDF(mIdentifier));
        register("putText", new PutTextUDF(mIdentifier));
        register("putInteger", new PutIntegerUDF(mIdentifier));
        register("getJsonText", new GetJsonTextUDF(mIdentifier));
        register("getJsonInteger", new GetJsonIntegerUDF(mIdentifier));
        register("getJsonXKeyText", new GetJsonXKeyTextUDF(mIdentifier));
        register("getJsonXKeyInteger", new GetJsonXKeyIntegerUDF(mIdentifier));
        register("urlEncode", new UrlEncodeUDF());
        return mDB.execUpdate(CREATE_TABLE_SQL, null).isSuccess();
    }

    private void register(String name, final CustomFunction function) {
        mDB.registerFunction(name, -1, new CipherDBFunction() {
            @Override
            public Object call(String[] args) {
                FunctionResult result = function.callback(args);
                if (result == null) {
                    return null;
                }
                return result.type == FunctionResult.TYPE_INTEGER ? (Object) result.longValue : result.textValue;
            }
        });
    }

    public void insert(List<? extends ContentNode> nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return;
        }
        NodeDataManager dataManager = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier);
        mDB.beginTransaction();
        for (ContentNode node : nodes) {
            if (node == null || node.getNodeId() == null) {
                continue;
            }
            long configPtr = dataManager.registerData(node.getConfig());
            CipherDBQueryResult result = mDB.execUpdate(INSERT_SQL, new Object[]{node.getNodeId(),
                    String.valueOf(node.getParentId()), node.getUniqueKey(), node.getType(), configPtr});
            if (result.isSuccess()) {
                mNodes.put(node.getNodeId(), node);
            } else {
                MessageLog.e(TAG, "insert " + node.getNodeId() + " " + result.getError());
            }
        }
        mDB.commit();
    }

    public List<ContentNode> query(String sql, Object[] params) {
        List<ContentNode> nodes = new ArrayList<>();
        CipherDBQueryResult result = mDB.execQuery(sql, params);
        if (!result.isSuccess()) {
            MessageLog.e(TAG, "query " + sql + " " + result.getError());
            return nodes;
        }
        CipherResultSet resultSet = result.getResultSet();
        int nodeIdIndex = resultSet.getColumnIndex("nodeId");
        while (nodeIdIndex >= 0 && resultSet.next()) {
            ContentNode node = mNodes.get(resultSet.getString(nodeIdIndex));
            if (node != null) {
                nodes.add(node);
            }
        }
        resultSet.close();
        return nodes;
    }

    public CipherDBQueryResult rawQuery(String sql, Object[] params) {
        CipherDBQueryResult result = mDB.execQuery(sql, params);
        if (result.getResultSet() != null) {
            synchronized (mRecyclePool) {
                mRecyclePool.add(result.getResultSet());
            }
        }
        return result;
    }

    public void recycle(String sql, CipherResultSet resultSet) {
        if (resultSet == null) {
            return;
        }
        synchronized (mRecyclePool) {
            mRecyclePool.remove(resultSet);
        }
        resultSet.close();
    }

    public void cleanRecyclePool() {
        synchronized (mRecyclePool) {
            for (CipherResultSet resultSet : mRecyclePool) {
                resultSet.close();
            }
            mRecyclePool.clear();
        }
    }

    public void remove(List<String> nodeIds) {
        if (nodeIds == null) {
            return;
        }
        for (String nodeId : nodeIds) {
            mDB.execUpdate(DELETE_SQL, new Object[]{nodeId});
            mNodes.remove(nodeId);
        }
    }

    /** Runs the statements in one transaction; a failing one undoes them all. */
    public void updateBatch(List<String> sqls) {
        if (sqls == null) {
            return;
        }
        mDB.beginTransaction();
        for (String sql : sqls) {
            CipherDBQueryResult result = mDB.execUpdate(sql, null);
            if (!result.isSuccess()) {
                MessageLog.e(TAG, "update " + sql + " " + result.getError());
                mDB.rollback();
                return;
            }
        }
        mDB.commit();
    }

    public void updateSQL(String sql, Object[] params) {
        CipherDBQueryResult result = mDB.execUpdate(sql, params);
        if (!result.isSuccess()) {
            MessageLog.e(TAG, "update " + sql + " " + result.getError());
        }
    }

    /** Gives each node its new object (values in the order of nodeIds). */
    public void updateObject(List<String> nodeIds, List<Object> values) {
        if (nodeIds == null || values == null) {
            return;
        }
        for (int i = 0; i < nodeIds.size() && i < values.size(); i++) {
            ContentNode node = mNodes.get(nodeIds.get(i));
            if (node != null) {
                node.object = values.get(i);
            }
        }
    }

    public void destory() {
        cleanRecyclePool();
        mNodes.clear();
        if (mDB != null) {
            mDB.close();
        }
    }
}
