/*
 * Lists tree nodes whose config carries stretch keys by running fixed SQL through the tree's
 * queryBySQL. Only trees that implement SQLSupport can answer; any other Tree gets an immutable
 * empty list instead of an error. Each query tests getText on configPtr with '-1' as the absent
 * marker, so a node whose key is literally '-1' counts as unset.
 */
package com.taobao.message.tree.core.sqltree;

import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeExtendQuery;
import com.taobao.message.tree.core.model.ContentNode;

import java.util.Collections;
import java.util.List;

public class SQLTreeExtendQuery implements TreeExtendQuery {

    /**在nodeList中查询需要获取数据的节点*/
    public final static String SQL_PREPARE_STRETCH = "select * from nodeList where getText(configPtr, 'prepareStretch', '-1') != '-1'";

    /**
     * Nodes without stretchPriority sort as priority 0.
     */
    public final static String SQL_STRETCH_NODE_PRIORITY_DESC = "select * from nodeList where getText(configPtr, 'stretch', '-1') != '-1' order by getInteger(configPtr, 'stretchPriority', 0) desc";

    public final static String SQL_STRETCH_NODE_PRIORITY_ASC = "select * from nodeList where getText(configPtr, 'stretch', '-1') != '-1' order by getInteger(configPtr, 'stretchPriority', 0) asc";
    
    public final static int ORDER_BY_ASC = 0;
    
    public final static int ORDER_BY_DESC = 1;
    
    @Override
    public List<ContentNode> listPrepareStretch(Tree tree) {
        if (tree instanceof SQLSupport) {
            return ((SQLSupport) tree).queryBySQL(SQL_PREPARE_STRETCH, null);
        }
        return Collections.emptyList();
    }

    @Override
    public List<ContentNode> listStretchOrderByPriority(Tree tree, int sort) {
        if (tree instanceof SQLSupport) {
            // Any sort value other than ORDER_BY_ASC takes the descending query, not just
            // ORDER_BY_DESC.
            if (sort == ORDER_BY_ASC) {
                return ((SQLSupport)tree).queryBySQL(SQL_STRETCH_NODE_PRIORITY_ASC, null);
            } else {
                return ((SQLSupport)tree).queryBySQL(SQL_STRETCH_NODE_PRIORITY_DESC, null);
            }
        }
        return Collections.emptyList();
    }

}
