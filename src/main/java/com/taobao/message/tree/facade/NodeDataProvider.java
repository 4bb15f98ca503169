package com.taobao.message.tree.facade;

import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.tree.core.model.ContentNode;

/**
 * A list of the models made from one tree node's children, for one account.
 */
public class NodeDataProvider<T> extends ListDataProvider<T> {

    /**
     * A model made from a tree node, which gives the node back.
     */
    public interface INeedContentNode {
        ContentNode getContentNode();
    }

    public final String mIdentifier;

    public NodeDataProvider(String identifier) {
        mIdentifier = identifier;
    }
}
