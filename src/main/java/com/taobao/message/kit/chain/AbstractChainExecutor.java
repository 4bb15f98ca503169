/*
 * Runs a registered chain of nodes for a subscribe type on a scheduler and reports the outcome to
 * a DataCallback. Subclasses supply the NodeBuilder for each type. Extra nodes kept under
 * "type_position" keys can be appended at a position, or can replace that position's default
 * nodes, when a subclass calls injectOpenNode or injectReplaceNode while assembling a builder. The
 * execute overloads all funnel into the five-argument form. That form wraps the input in a
 * FlatMapParam, builds the chain, subscribes on the scheduler and routes errors through any
 * registered OnErrorHook before the callback sees them.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class AbstractChainExecutor implements ChainExecutor{
    public static final String TAG = "ChainExecutor";
    /**
     * Extra nodes per "subscribeType_position" key. For example, type 3 at position 2 gives "3_2";
     * putting a list for a key that is already present overwrites the earlier list.
     */
    public Map<String, List<INode>> addOpenNodeMap = new HashMap<>(100);
    /**
     * Replacement lists per "subscribeType_position" key, read by injectReplaceNode in place of
     * the caller's default nodes.
     */
    public Map<String,List<INode>> replaceNodeMap = new HashMap<>();
    public IdentifierSupport identifierSupport;
    /**
     * Consulted in insertion order when a chain fails; see the onError handler in execute.
     */
    public List<OnErrorHook> onErrorHookList = new ArrayList<>();

    public AbstractChainExecutor(IdentifierSupport identifierSupport){
        this.identifierSupport = identifierSupport;
    }

    /**
     * add error hook
     */
    public void addOnErrorHook(OnErrorHook onErrorHook){
        onErrorHookList.add(onErrorHook);
    }

    @Override
    public void addOpenNode(int subscribeType,int position,List<INode> iNodeList){
            // The same key format is used by addOpenNode, injectOpenNode, replaceNode and
            // injectReplaceNode, so their keys must stay in step.
            String key = subscribeType + "_" + position;
            addOpenNodeMap.put(key,iNodeList);
    }

    /**
     * Appends the extra nodes stored for this type and position to the builder, if there are any;
     * otherwise the builder is left unchanged.
     */
    public void injectOpenNode(NodeBuilder builder,int subscribeType,int position){
        String key = subscribeType + "_" + position;
        List<INode> iNodes = addOpenNodeMap.get(key);
        if(iNodes != null && !iNodes.isEmpty()){
            for(INode iNode:iNodes){
                builder.nextNode(iNode);
            }
        }
    }
    /**
     * Appends either the stored replacement list or, when none is stored or it is empty, the given
     * defaults. An empty replacement therefore falls back to the defaults instead of removing
     * them.
     */
    public void injectReplaceNode(NodeBuilder builder,List<INode> defaultNode,int subscribeType,int position){
        String key = subscribeType + "_" + position;
        List<INode> iNodes = replaceNodeMap.get(key);
        if(iNodes != null && !iNodes.isEmpty()){
            defaultNode = iNodes;
        }
        if(defaultNode != null && !defaultNode.isEmpty()){
            for(INode iNode:defaultNode){
                builder.nextNode(iNode);
            }
        }
    }

    @Override
    public void replaceNode(int subscribeType,int position,List<INode> iNodeList){
            String key = subscribeType + "_" + position;
            replaceNodeMap.put(key,iNodeList);
    }

    @Override
    public <IN_PARAM,OUT_PARAM> void execute(final int subscribeType, final IN_PARAM param, Map<String, Object> orginContext,
                                             final DataCallback<OUT_PARAM> callback, Scheduler scheduler) {
        // Without a scheduler, or with an unregistered type, debug builds throw. Other builds
        // return silently and the callback is never invoked.
        if (scheduler == null) {
            if (Env.isDebug()) {
                throw new IllegalStateException("scheduler should not be null");
            }
            return;
        }
        final NodeBuilder nodeBuilder = getNodeBuilder(subscribeType);
        if (nodeBuilder == null) {
            if (Env.isDebug()) {
                throw new IllegalStateException(subscribeType+" is not registered");
            }
            return;
        }
        final NodeFlatMap.FlatMapParam<IN_PARAM> flatMapParam = new NodeFlatMap.FlatMapParam<IN_PARAM>();
        // One context map is shared by reference through every node, error-resume node and error
        // hook of this run, so entries a node writes are visible downstream.
        flatMapParam.callContext = orginContext == null ? new HashMap<String, Object>() : orginContext;
        //in thread
        scheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                Observable<NodeFlatMap.FlatMapParam<IN_PARAM>> observable = Observable.create(new OnSubscribe<NodeFlatMap.FlatMapParam<IN_PARAM>>() {
                    @Override
                    public void call(Subscriber<? super NodeFlatMap.FlatMapParam<IN_PARAM>> subscriber) {
                        // The input is attached only when the chain is subscribed, which happens
                        // on the scheduler's thread.
                        flatMapParam.content = param;
                        subscriber.onNext(flatMapParam);
                        subscriber.onCompleted();
                    }
                });
                // The builder's node list is applied in order on top of the source, and the final
                // FlatMapParam content is what the callback receives.
                nodeBuilder.<NodeFlatMap.FlatMapParam<IN_PARAM>, NodeFlatMap.FlatMapParam<OUT_PARAM>>build(observable, subscribeType, identifierSupport,flatMapParam)
                        .subscribe(new Subscriber<NodeFlatMap.FlatMapParam<OUT_PARAM>>() {
                            @Override
                            public void onCompleted() {
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }

                            @Override
                            public void onError(final Throwable e) {
                                MessageLog.e("Observable" + identifierSupport.getType(),"chain "+subscribeType+" .onError()");
                                if (Env.isDebug()) {
                                    MessageLog.e("BaseRunnable", e);
                                } else {
                                    MessageLog.e("BaseRunnable", e);
                                }
                                if(CollectionUtil.isEmpty(onErrorHookList)){
                                    realOnError(e);
                                } else {
                                    // The first hook that returns true stops the loop and takes
                                    // over delivery: it must call the supplied callback for
                                    // realOnError to reach the DataCallback. If no hook claims the
                                    // error, realOnError runs directly.
                                    boolean hook = false;
                                    for(OnErrorHook onErrorHook:onErrorHookList){
                                        hook = onErrorHook.hook(flatMapParam.callContext, new OnErrorHookCallback() {
                                            @Override
                                            public void callback() {
                                                realOnError(e);
                                            }
                                        });
                                        if(hook){
                                            break;
                                        }
                                    }
                                    if(!hook){
                                        realOnError(e);
                                    }
                                }
                            }

                            @Override
                            public void onNext(NodeFlatMap.FlatMapParam<OUT_PARAM> data) {
                                if (callback != null) {
                                    callback.onData(data.content);
                                }
                            }

                            private void realOnError(Throwable e){
                                if (Env.isDebug()) {
                                    MessageLog.e("BaseRunnable", e);
                                }
                                if (callback != null) {
                                    // The first two callback arguments are always passed as null
                                    // here; only the throwable carries information.
                                    callback.onError(null, null, e);
                                }
                            }
                        });
            }
        });
    }

    public abstract NodeBuilder getNodeBuilder(int subscribeType);


    @Override
    public <IN_PARAM, OUT_PARAM> void execute(final int subscribeType, final IN_PARAM param, DataCallback<OUT_PARAM> dataCallback, Scheduler scheduler) {
        execute(subscribeType, param, null, dataCallback, scheduler);
    }

    public static class ChainScheduler implements Scheduler {
        /**
         * A single static pool is shared by every ChainScheduler instance, so each call that
         * creates a new ChainScheduler still reuses these threads.
         */
        public static volatile ExecutorService chainPool = new SaturativeExecutor(4,
                8,
                "dataSDk");
        static{
            ((ThreadPoolExecutor)chainPool).allowCoreThreadTimeOut(true);
        }

        @Override
        public void run(final BaseRunnable runnable) {
            chainPool.execute(new Runnable() {
                @Override
                public void run() {
                    runnable.execute();
                }
            });
        }
    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(int subscribeType, IN_PARAM param, Map<String, Object> orginContext, DataCallback<OUT_PARAM> dataCallback) {
        // When no scheduler is given, the chain runs on the shared ChainScheduler pool.
        execute(subscribeType, param, orginContext, dataCallback, new ChainScheduler());
    }

    @Override
    public<IN_PARAM,OUT_PARAM> void execute(int subscribeType, IN_PARAM param, DataCallback<OUT_PARAM> dataCallback) {
        execute(subscribeType, param, dataCallback, new ChainScheduler());
    }

    /**
     * on error hook
     */
    public interface OnErrorHook {
        /**
         * Returning true means the hook owns the error and will call the callback itself;
         * returning false passes the error on to the next hook.
         */
        boolean hook(Map<String, Object> context,OnErrorHookCallback callback);
    }

    /**
     * on error hook callback
     */
    public interface OnErrorHookCallback{
        void callback();
    }
}
