/*
 * Holds the ordered node list for one chain and turns it into a reactive pipeline. Ordinary nodes
 * become sequential flatMap steps, while an error-resume node attaches recovery at its own
 * position.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.tools.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * nodeBuilder
 */

public class NodeBuilder {
    public List<INode> nodes = new ArrayList<>();
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public <T,R> Observable<R> build(Observable<T> originObservable,int subscribeType,IdentifierSupport identifierSupport,
                                     NodeFlatMap.FlatMapParam flatMapParam){
        // An empty list returns the source observable unchanged, so its element is passed through
        // the unchecked cast to R.
        if (!nodes.isEmpty()) {
            for (INode node : nodes) {
                if (node instanceof IErrorResumeNextNode) {
                    // Recovery covers only the nodes added before this one; nodes after it are not
                    // covered by it.
                    originObservable = originObservable.onErrorResumeNext(new OnErrorResumeNextFunc(identifierSupport ,(IErrorResumeNextNode) node,flatMapParam));
                } else {
                    originObservable = originObservable.flatMap(new NodeFlatMap(node, subscribeType,identifierSupport));
                }
            }
        }
        return (Observable<R>) originObservable;
    }

    /**
     * add node to chain
     */
    public NodeBuilder nextNode(INode node) {
        nodes.add(node);
        return this;
    }
}
