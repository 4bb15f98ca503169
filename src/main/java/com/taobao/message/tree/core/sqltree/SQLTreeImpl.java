/*
 * Keeps a tree of ContentNode rows in a nodeList table behind a NodeSQLEngine and answers
 * structural questions (children, root, ancestors, level order) with fixed SQL, plus caller SQL.
 * build must run first: it records version and config, indexes ComputedDefault entries by node
 * type, starts the engine and inserts the initial nodes; the engine-backed methods dereference
 * mEngine and would throw before that. Inserted nodes and query results pass through fillDefault,
 * which merges each type's default computed values into a node once.
 */
package com.taobao.message.tree.core.sqltree;

import com.taobao.android.cipherdb.CipherDBQueryResult;
import com.taobao.android.cipherdb.CipherResultSet;
import com.taobao.message.tree.config.TreeConfig;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.model.ComputedDefault;
import com.taobao.message.tree.core.model.ContentNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLTreeImpl implements Tree, SQLSupport, RawSQLSupport {

    public final static String SELECT_LINK_SQL = "select * from nodeList where uniqueKey = ?";

    /**
     * Ext key marking a node whose type defaults were already merged; fillDefault stores true
     * under it.
     */
    public final static String KEY_DEFAULT_FILL = "__default";
    
    /**
     * Walks upward: it seeds with the row for the given nodeId, then repeatedly adds the row whose
     * nodeId equals a found row's parentId, so the result holds the node and every ancestor up to
     * a root.
     */
    public final static String SELECT_PATH_SQL = "with recursive " +
            "nodes as(" +
            "select * from nodeList where nodeId = ? " +
            "union all " +
            "select nodelist.* from nodeList " +
            "join nodes on nodeList.nodeId = nodes.parentId" +
            ") " +
            "select * from nodes ";
    
    public final static String SELECT_ALL_SQL = "select * from nodeList ";

    public final static String SELECT_CHILD_SQL = "select * from nodeList where parentId = ?";

    /**
     * Roots are rows whose parentId is the literal text 'null', not SQL NULL.
     */
    public final static String SELECT_ROOT_SQL = "select * from nodeList where parentId = 'null'";

    /**
     * Walks downward from each root, giving roots level 0 and each child its parent's level plus
     * one; ordering by level desc puts the deepest nodes first, so children come before their
     * ancestors.
     */
    public static final String SELECT_LEVEL_ALL_SQL = "with recursive " +
            "    nodes as(" +
            "        select *, 0 as level from nodeList where parentId = 'null' " +
            "        union all " +
            "        select nodelist.*, (nodes.level + 1) as level " +
            "            from nodeList \n" +
            "            join nodes on nodeList.parentId = nodes.nodeId" +
            "    )" +
            "select * from nodes order by level desc";

    public final static String SELECT_SINGLE_PARENT_ID_SQL = "select * from nodeList where parentId = ?";

    public final static String SELECT_SINGLE_NODE_ID_SQL = "select * from nodeList where nodeId = ?";
    
    /**
     * Keyed by node type and filled in build; a later entry with the same type replaces an earlier
     * one.
     */
    public Map<String, ComputedDefault> mComputedDefaultMap = new HashMap<>();
    
    public String mTreeId;
 
    public String mVersion;
    
    public TreeConfig mConfig;

    public String mIdentifier;
    
    public NodeSQLEngine mEngine;
    
    public SQLTreeImpl(String treeId, String identifier) {
        mTreeId = treeId;
        mIdentifier = identifier;
    }
    
    private void fillDefault(List<? extends ContentNode> nodes) {
        if (nodes == null) {
            return ;
        }
        for(ContentNode n : nodes) {
            fillDefault(n);
        }
    }

    @Override
    public void cleanRecyclePool() {
        mEngine.cleanRecyclePool();
    }

    @Override
    public Tree addNode(List<? extends ContentNode> nodes) {
        // Defaults are merged into the caller's node objects before they reach the engine.
        fillDefault(nodes);
        mEngine.insert(nodes);
        return this;
    }

    @Override
    public boolean build(String version, List<? extends ContentNode> nodes, TreeConfig config,
            List<ComputedDefault> all) {
        mVersion = version;
        mConfig = config;
        if (all != null) {
            for (ComputedDefault d : all) {
                mComputedDefaultMap.put(d.getNodeType(), d);
            }
        }
        // The engine is keyed by the identifier given at construction; if start fails, build
        // returns false and inserts nothing.
        mEngine = new NodeSQLEngine(mIdentifier);
        if (!mEngine.start()) {
            return false;
        }
        addNode(nodes);
        return true;
    }

    @Override
    public void destory() {
        mEngine.destory();
    }

    @Override
    public List<ContentNode> getAllNode() {
        // Results pass through fillDefault as well; nodes already marked in ext are skipped.
        List<ContentNode> nodes = mEngine.query(SELECT_ALL_SQL, null);
        fillDefault(nodes);
        return nodes;
    }

    @Override
    public List<ContentNode> getChildNodeList(String parentNodeId) {
        List<ContentNode> nodes = mEngine.query(SELECT_CHILD_SQL, new Object[]{parentNodeId});
        fillDefault(nodes);
        return nodes;
    }

    @Override
    public TreeConfig getConfig() {
        return mConfig;
    }

    @Override
    public List<ContentNode> getLevelAllNode() {
        List<ContentNode> nodes= mEngine.query(SELECT_LEVEL_ALL_SQL, null);
        fillDefault(nodes);
        return nodes;
    }

    @Override
    public ContentNode getLinkNode(String uniqueKey) {
        List<ContentNode> nodes = mEngine.query(SELECT_LINK_SQL, new Object[]{uniqueKey});
        // No match returns null; with several matches, defaults are merged into all of them and
        // only the first is returned.
        if(nodes != null && !nodes.isEmpty()) {
            fillDefault(nodes);
            return nodes.get(0);
        } else {
            return null;
        }
    }

    @Override
    public ContentNode getNode(String nodeId) {
        List<ContentNode> nodes = mEngine.query(SELECT_SINGLE_NODE_ID_SQL, new Object[]{nodeId});
        if(nodes != null && !nodes.isEmpty()) {
            fillDefault(nodes);
            return nodes.get(0);
        } else {
            return null;
        }
    }

    @Override
    public ContentNode getParentNode(String currentNodeId) {
        throw new RuntimeException("Stub!");
    }
    
    @Override
    public List<ContentNode> getPathNodeList(String nodeId) {
        List<ContentNode> nodes=  mEngine.query(SELECT_PATH_SQL, new Object[]{nodeId});
        fillDefault(nodes);
        return nodes;
    }

    @Override
    public ContentNode getRootNode() {
        List<ContentNode> nodes = mEngine.query(SELECT_ROOT_SQL,null);
        if(nodes != null && !nodes.isEmpty()) {
            fillDefault(nodes);
            return nodes.get(0);
        } else {
            return null;
        }
    }

    @Override
    public String getTreeId() {
        return mTreeId;
    }

    @Override
    public String getTreeVersion() {
        return mVersion;
    }
    
    @Override
    public List<ContentNode> queryBySQL(String sql, String[] params) {
        List<ContentNode> nodes = mEngine.query(sql, params);
        fillDefault(nodes);
        return nodes;
    }

    @Override
    public CipherDBQueryResult rawQuery(String sql, Object[] params) {
        return mEngine.rawQuery(sql, params);
    }

    @Override
    public void recycle(String sql, CipherResultSet resultSet) {
        mEngine.recycle(sql, resultSet);
    }
    
    @Override
    public Tree removeNode(List<String> nodeIds) {
        // Removal and the update methods below go straight to the engine without fillDefault.
        mEngine.remove(nodeIds);
        return this;
    }

    @Override
    public void updateBatchBySQL(List<String> sqls) {
        mEngine.updateBatch(sqls);
    }

    @Override
    public void updateBySQL(String sql, Object[] params) {
        mEngine.updateSQL(sql, params);
    }
    
    @Override
    public Tree updateObjectNode(List<String> nodeIds, List<Object> values) {
        mEngine.updateObject(nodeIds, values);
        return this;
    }
    
    // Copies the type's default computed values into the node once; the ext marker prevents refilling.
    private void fillDefault(ContentNode node) {
        if (node == null) {
            return;
        }
        if (node.getExt() != null && node.getExt().containsKey(KEY_DEFAULT_FILL)) {
            return;
        }
        Map<String, String> defaultMap = null;
        // A type with no ComputedDefault, or one whose computed map is null, leaves the node
        // untouched and unmarked.
        ComputedDefault d= mComputedDefaultMap.get(node.getType());
        if (d != null) {
            defaultMap = d.getComputed();
        }
        if (defaultMap == null) {
            return ;
        }
        for(String key : defaultMap.keySet()) {
            // Values already on the node win and null defaults are skipped: defaults {a:1, b:2}
            // over computed {a:9} give {a:9, b:2}.
            if(defaultMap.get(key) != null && !node.getComputed().containsKey(key)) {
                node.getComputed().put(key, defaultMap.get(key)); 
            } 
        }
        // With a null ext the node cannot be marked and is merged again on each call, which
        // changes nothing since existing keys are kept.
        if(node.getExt() != null ) {
            node.getExt().put(KEY_DEFAULT_FILL, true); 
        }
    }
}
