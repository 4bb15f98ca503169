package com.taobao.message.tree.core.sqltree;

import com.taobao.message.tree.core.model.ContentNode;

import java.util.List;

/**
 * A tree that answers SQL over its node table (nodeList): queries giving nodes, and updates.
 */
public interface SQLSupport {
    List<ContentNode> queryBySQL(String sql, String[] params);

    void updateBySQL(String sql, Object[] params);

    void updateBatchBySQL(List<String> sqls);
}
