package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Subscriber;

import java.util.Map;

/**
 * One step of a node chain: handles the content with the chain's shared context and emits its
 * results to the subscriber, ending with onCompleted or onError.
 */
public interface INode<IN_PARAM, OUT_PARAM> {
    void handle(IN_PARAM content, Map<String, Object> callContext, Subscriber<OUT_PARAM> subscriber);
}
