package com.taobao.message.tree.facade;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.task.Task;

import java.util.List;

import io.reactivex.Observable;

/**
 * The operations of one account's message trees: reading nodes, following their changes and
 * running tasks (read, remove, stick, ...) on them.
 */
public interface TreeOpFacadeInterface {

    /**
     * The child nodes of a node of the tree, in the tree's order.
     */
    Observable<List<ContentNode>> list(String treeId, String nodeId);

    /**
     * One node of the tree.
     */
    Observable<ContentNode> fetch(String treeId, String nodeId);

    /**
     * Changes of the tree around a node; mode 0 all, 1 the node itself, 2 the nodes below it.
     */
    Observable<TreeEvent> eventBus(String treeId, String nodeId, int mode);

    /**
     * Runs a task on the node its data names and emits its result.
     */
    <T> Observable<T> customTask(Task task);

    /**
     * True while a task that changes the tree is still running.
     */
    boolean hasWriteTask();
}
