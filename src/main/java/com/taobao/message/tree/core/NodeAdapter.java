package com.taobao.message.tree.core;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.Task;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Joins the nodes of one kind (folders, ...) to their objects: makes a node's object, flattens it
 * into the node's data, builds it by key and runs the kind's own tasks.
 */
public interface NodeAdapter {
    Object createObject(ContentNode contentNode);

    Map<String, Object> getData(ContentNode node);

    <T> Observable<T> customTask(Task task);

    Object build(String key, Map<String, Object> tempMap);
}
