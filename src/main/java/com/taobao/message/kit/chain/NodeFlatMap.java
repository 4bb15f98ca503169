/*
 * Adapts one INode into a flatMap step of the chain. The node's input content and shared context
 * are handed to the node, and each result it emits is rewrapped for the next step. Completion and
 * errors are passed through, with logging and, in debug builds, the node's duration.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

/**
 * node flatmap
 */

public class NodeFlatMap<IN_PARAM,OUT_PARAM> implements Func1<NodeFlatMap.FlatMapParam<IN_PARAM>, Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>>> {

    /**
     * The envelope passed between steps: content changes at every node, while callContext is the
     * same map for the whole run.
     */
    public static class FlatMapParam<T> {
        public T content;
        public Map<String, Object> callContext;
    }

    public static final String TAG = "NodeFlatMap";
    public static final String TAG_PERFORMANCE = "NodeFlatMapPerf";
    public INode<IN_PARAM,OUT_PARAM> nodeHandler;
    public IdentifierSupport identifierSupport;
    public int chainType;

    public NodeFlatMap(INode<IN_PARAM,OUT_PARAM> nodeHandler,int chainType,IdentifierSupport identifierSupport){
        this.nodeHandler = nodeHandler;
        this.identifierSupport = identifierSupport;
        this.chainType = chainType;
    }

    @Override
    public Observable<FlatMapParam<OUT_PARAM>> call(final FlatMapParam<IN_PARAM> inParam) {
        return Observable.create(new OnSubscribe<NodeFlatMap.FlatMapParam<OUT_PARAM>>() {
            @Override
            public void call(final Subscriber<? super FlatMapParam<OUT_PARAM>> subscriber) {

                // Timing starts when the step is subscribed, so the logged duration covers the
                // node's full asynchronous work up to completion or error.
                final long beginHandleTime = System.currentTimeMillis();
                nodeHandler.handle(inParam.content, inParam.callContext, new Subscriber<OUT_PARAM>() {
                    @Override
                    public void onCompleted() {
                        if (MessageLog.isDebug()) {
                            MessageLog.d("Observable" + identifierSupport.getType(), nodeHandler.getClass().getSimpleName() + ".onComplete");
                        }
                        if (Env.isDebug()) {
                            long endHandleTime = System.currentTimeMillis();
                            MessageLog.e(TAG_PERFORMANCE, nodeHandler.getClass().getSimpleName() + " duration = " + (endHandleTime - beginHandleTime));
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {

                         MessageLog.e("Observable" + identifierSupport.getType(), nodeHandler.getClass().getSimpleName() + ".onError(" + e.toString() + ")");
                        if (Env.isDebug()) {
                            long endHandleTime = System.currentTimeMillis();
                            MessageLog.e(TAG_PERFORMANCE, nodeHandler.getClass().getSimpleName() + " duration = " + (endHandleTime - beginHandleTime));
                        }

                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(OUT_PARAM content) {
                        // A fresh envelope is built for each emitted value, so a node can emit
                        // several results without overwriting one another. The context map is
                        // still shared.
                        FlatMapParam<OUT_PARAM> flatMapParam = new FlatMapParam<OUT_PARAM>();
                        flatMapParam.content = content;
                        flatMapParam.callContext = inParam.callContext;
                        subscriber.onNext(flatMapParam);
                    }
                });

            }
        });
    }
}
