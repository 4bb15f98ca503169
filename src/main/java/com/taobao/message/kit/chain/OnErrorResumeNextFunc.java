/*
 * Turns an error-resume node into the fallback function for onErrorResumeNext. When the upstream
 * fails, the throwable and the run's context go to the node, and whatever it emits continues down
 * the chain in the usual envelope.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.MessageLog;

/**
 * onErrorResumeNext
 */
public class OnErrorResumeNextFunc<OUT_PARAM> implements Func1<Throwable,Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>>>{

    public IErrorResumeNextNode<OUT_PARAM> errorReturnNode;
    public IdentifierSupport identifierSupport;
    /**
     * This is the envelope given to NodeBuilder.build at the start of the run; only its
     * callContext is read here.
     */
    public NodeFlatMap.FlatMapParam flatMapParam;
    public OnErrorResumeNextFunc(IdentifierSupport identifierSupport,IErrorResumeNextNode<OUT_PARAM> errorReturnNode,NodeFlatMap.FlatMapParam flatMapParam){
        this.identifierSupport = identifierSupport;
        this.errorReturnNode = errorReturnNode;
        this.flatMapParam = flatMapParam;
    }

    @Override
    public Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>> call(final Throwable throwable) {
        return Observable.create(new OnSubscribe<NodeFlatMap.FlatMapParam<OUT_PARAM>>() {
            @Override
            public void call(final Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> subscriber) {
                final Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> downstream = subscriber;
                // The node decides the outcome: it can emit values and complete, which recovers
                // the chain, or it can call onError, which forwards its own error downstream.
                errorReturnNode.handle(throwable, flatMapParam.callContext, new Subscriber<OUT_PARAM>() {
                    @Override
                    public void onCompleted() {
                        MessageLog.i("Observable" + identifierSupport.getType(),errorReturnNode.getClass().getSimpleName() + ".onComplete");
                        downstream.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageLog.e("Observable"+identifierSupport.getType(),errorReturnNode.getClass().getSimpleName()+".onError("+e.toString()+")");
                        downstream.onError(e);
                    }

                    @Override
                    public void onNext(OUT_PARAM content) {
                        MessageLog.i("Observable" + identifierSupport.getType(),errorReturnNode.getClass().getSimpleName() + ".onNext(" + content + ")");
                        NodeFlatMap.FlatMapParam<OUT_PARAM> flatMapParam = new NodeFlatMap.FlatMapParam<OUT_PARAM>();
                        flatMapParam.content = content;
                        // The context is taken from the run's initial envelope, which is the same
                        // map that NodeFlatMap carries through every step.
                        flatMapParam.callContext = OnErrorResumeNextFunc.this.flatMapParam.callContext;
                        downstream.onNext(flatMapParam);
                    }
                });

            }
        });
    }
}
