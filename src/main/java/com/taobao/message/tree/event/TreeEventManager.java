package com.taobao.message.tree.event;

import io.reactivex.Observable;

/**
 * The event bus of one account's trees: posted tree events reach the subscribers whose tree, node
 * and mode (0 all, 1 the node itself, 2 the node's path) they fall in.
 */
public interface TreeEventManager {
    void post(TreeEvent event);

    Observable<TreeEvent> toObservable(String treeId, String nodeId, int mode);
}
