package com.taobao.message.tree.core;

import com.taobao.message.tree.config.TreeConfig;
import com.taobao.message.tree.core.model.ComputedDefault;
import com.taobao.message.tree.core.model.ContentNode;

import java.util.List;

/**
 * A tree of content nodes (root, children by parent, paths to the root), built once from its nodes
 * and config and then changed node by node.
 */
public interface Tree {
    boolean build(String version, List<? extends ContentNode> nodes, TreeConfig config, List<ComputedDefault> all);

    Tree addNode(List<? extends ContentNode> nodes);

    Tree removeNode(List<String> nodeIds);

    Tree updateObjectNode(List<String> nodeIds, List<Object> values);

    ContentNode getNode(String nodeId);

    ContentNode getLinkNode(String uniqueKey);

    ContentNode getRootNode();

    ContentNode getParentNode(String currentNodeId);

    List<ContentNode> getChildNodeList(String parentNodeId);

    List<ContentNode> getPathNodeList(String nodeId);

    List<ContentNode> getAllNode();

    List<ContentNode> getLevelAllNode();

    TreeConfig getConfig();

    String getTreeId();

    String getTreeVersion();

    void destory();
}
