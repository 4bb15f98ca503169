package com.taobao.message.tree.core;

import com.taobao.message.tree.core.model.ContentNode;

import java.util.List;

/**
 * Queries over a tree's node configs: the nodes to prepare stretching, and the stretch nodes by
 * priority (sort 0 ascending, else descending).
 */
public interface TreeExtendQuery {
    List<ContentNode> listPrepareStretch(Tree tree);

    List<ContentNode> listStretchOrderByPriority(Tree tree, int sort);
}
