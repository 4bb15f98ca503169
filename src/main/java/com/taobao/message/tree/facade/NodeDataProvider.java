package com.taobao.message.tree.facade;

import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;

import java.util.List;

/**
 * The models made from one tree node's children for one account, one per node (keyed by node id),
 * in the order they are added.
 */
public class NodeDataProvider<T> extends ListDataProvider<T> {

    /**
     * A model made from a tree node, which gives the node back.
     */
    public interface INeedContentNode {
        ContentNode getContentNode();
    }

    public boolean mReverse;

    public NodeDataProvider(String identifier) {
        super(new KeyFunction<T>() {
            @Override
            public Object getKey(T item) {
                if (item instanceof INeedContentNode && ((INeedContentNode) item).getContentNode() != null) {
                    return ((INeedContentNode) item).getContentNode().getNodeId();
                }
                return item;
            }
        }, null, identifier, null);
    }

    /**
     * Reversed, a page of older items goes after the ones held instead of before them, so a page
     * keeps its own order.
     */
    public void reverse(boolean reverse) {
        mReverse = reverse;
    }

    @Override
    public void addData(List<T> items, FetchType type) {
        if (mReverse) {
            type = type == FetchType.FetchTypeOld ? FetchType.FetchTypeNew : FetchType.FetchTypeOld;
        }
        super.addData(items, type);
    }
}
