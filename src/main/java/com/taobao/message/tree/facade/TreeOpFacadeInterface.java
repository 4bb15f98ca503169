package com.taobao.message.tree.facade;

import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.task.Task;

import io.reactivex.Observable;

import java.util.List;

/**
 * The operations on one account's trees: read a node or its children, follow the tree events of a
 * range, run a node's task, and tell the trees of changed, removed or refreshed data and of a
 * node's new object.
 */
public interface TreeOpFacadeInterface {
    Observable<List<ContentNode>> list(String treeId, String nodeId);

    Observable<ContentNode> fetch(String treeId, String nodeId);

    Observable<TreeEvent> eventBus(String treeId, String nodeId, int mode);

    <T> Observable<T> customTask(Task task);

    boolean hasWriteTask();

    void notifyNodeChanged(String treeId, String nodeId, Object object);

    void notifyDynamicDataChanged(List<DynamicData> list);

    void notifyDynamicDataRemoved(List<String> uniqueKeys);

    Observable<Boolean> refreshTreeWithDynamicData(List<DynamicData> list);
}
