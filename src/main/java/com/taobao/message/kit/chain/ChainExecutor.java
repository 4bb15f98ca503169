package com.taobao.message.kit.chain;

import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Runs the node chain registered for a subscribe type; open nodes can be added at, or replace
 * those at, a position of the chain.
 */
public interface ChainExecutor {

    void addOpenNode(int subscribeType, int position, List<INode> iNodeList);

    void replaceNode(int subscribeType, int position, List<INode> iNodeList);

    <IN_PARAM, OUT_PARAM> void execute(int subscribeType, IN_PARAM param, Map<String, Object> orginContext,
                                       DataCallback<OUT_PARAM> callback, Scheduler scheduler);

    <IN_PARAM, OUT_PARAM> void execute(int subscribeType, IN_PARAM param, DataCallback<OUT_PARAM> dataCallback, Scheduler scheduler);

    <IN_PARAM, OUT_PARAM> void execute(int subscribeType, IN_PARAM param, Map<String, Object> orginContext, DataCallback<OUT_PARAM> dataCallback);

    <IN_PARAM, OUT_PARAM> void execute(int subscribeType, IN_PARAM param, DataCallback<OUT_PARAM> dataCallback);
}
