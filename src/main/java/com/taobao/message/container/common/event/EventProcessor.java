/*
 * Implements a node in a tree of event handlers, where an event is offered to interceptors and
 * handlers registered by name and to prioritised extension nodes. Synchronous dispatch runs this
 * node's intercept first and then the parent's dispatch, which recurses to the root. Handling then
 * happens on the way back down, so ancestors handle an event before their descendants. The
 * asynchronous path follows the same intercept → parent → handle order through RxJava, carrying a
 * mutable ConsumerEventContext between steps. Handler maps, extension nodes and parent links are
 * public mutable state.
 */
package com.taobao.message.container.common.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.util.MDCUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 事件处理器基类。
 * 
 */
public class EventProcessor implements IEventNode, IEventAsyncNode{

    /**
     * A compile-time false constant, so dispatch always takes the dispatchImpl path.
     */
    public static final boolean RELEASE_CHECK = false;
    /**
     * Keyed by event name, with at most one handler per name. Registering a name again replaces
     * the earlier handler.
     */
    public HashMap<String, IEventHandler> mHandlers = new HashMap<>();
    public HashMap<String, IEventHandler> mIntercepts = new HashMap<>();
    public IEventNode                     mParentNode;
    public IEventAsyncNode                mParentAsyncNode;
    /**
     * 扩展事件树节点，在子类事件树做事件分发的时候，会调用扩展节点。
     */
    public List<SortedEventNode>          mExtNodes   = new ArrayList<>();

    /**
     * 事件处理接口。事件父子关系是家事件节点设置的关系，mHandler是优先响应的业务handler。
     *
     * @param event 事件
     * @return true的时候事件返回给调用者。false时候事件继续传递
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Extension nodes are visited in list order, which addExtensionNode keeps at descending
        // priority. The first one that returns true stops the search. Each receives the result of
        // MDCUtil.simpleCopyBubbleEvent rather than the event object itself.
        for (SortedEventNode node : mExtNodes) {
            if (node.node != null) {
                if (node.node.handleEvent(MDCUtil.simpleCopyBubbleEvent(event))) {
                    return true;
                }
            }
        }
        // Since map keys are unique, at most one key can match, and that handler's result becomes
        // the return value. A name with no handler yields false.
        for (String key : mHandlers.keySet()) {
            if (TextUtils.equals(event.name, key)) {
                return mHandlers.get(key).handleEvent(event);
            }
        }
        return false;
    }

    /**
     * 是否截断事件
     *
     * @param event 事件
     * @return 如果为true，不继续分发
     */
    @Override
    public boolean intercept(BubbleEvent<?> event) {
        // Unlike handleEvent, extension nodes here receive the event object itself, not the result
        // of simpleCopyBubbleEvent.
        for (SortedEventNode node : mExtNodes) {
            if (node.node != null) {
                if (node.node.intercept(event)) {
                    return true;
                }
            }
        }

        // An interceptor is an IEventHandler whose handleEvent result decides whether dispatch
        // stops at this node.
        for (String key : mIntercepts.keySet()) {
            if (TextUtils.equals(event.name, key)) {
                return mIntercepts.get(key).handleEvent(event);
            }
        }
        return false;
    }
    
    

    @Override
    public void setDispatchParent(IEventNode node) {
        this.mParentNode = node;
    }

    @Override
    public IEventNode getDispatchParent() {
        return this.mParentNode;
    }

    @Override
    public IEventAsyncNode getAsyncDispatchParent() {
        return this.mParentAsyncNode;
    };
    
    @Override
    public void setAsyncDispatchParent(IEventAsyncNode node) {
        this.mParentAsyncNode = node;
    };

    @Override
    public Observable<Boolean> handleEventAsync(BubbleEvent<?> event) {
        // The base node consumes nothing asynchronously; subclasses override this to emit true
        // when they handle the event.
        return Observable.just(false);
    }
    
    @Override
    public Observable<Boolean> interceptAsync(BubbleEvent<?> event) {
        return Observable.just(false);
    };

    @Override
    public Observable<Boolean> dispatchAsync(BubbleEvent<?> event) {
        // The chain runs interceptAsync, then the parent's dispatchAsync if the event is not yet
        // consumed, then local handleEventAsync if it is still not consumed. With the base
        // defaults, a root node emits false.
        return Observable.just(new ConsumerEventContext(event, false)).flatMap(new Function<ConsumerEventContext, ObservableSource<ConsumerEventContext>>() {
            @Override
            public ObservableSource<ConsumerEventContext> apply(ConsumerEventContext context) throws Exception {
                return interceptAsync(context.event).map(new Function<Boolean, ConsumerEventContext>() {
                    @Override
                    public ConsumerEventContext apply(Boolean isConsume) throws Exception {
                        context.isConsume = isConsume;
                        return context;
                    }
                });
            }
        }).flatMap(new Function<ConsumerEventContext, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(ConsumerEventContext context) throws Exception {
                if (!context.isConsume) {
                    // Read once into a local, so a concurrent setAsyncDispatchParent cannot change
                    // the node that is tested and then used.
                    IEventAsyncNode parentAsyncNode = mParentAsyncNode;
                    if (parentAsyncNode != null) {
                        return parentAsyncNode.dispatchAsync(context.event)
                                .map(new Function<Boolean, ConsumerEventContext>() {
                                    @Override
                                    public ConsumerEventContext apply(Boolean isConsume) throws Exception {
                                        context.isConsume = isConsume;
                                        return context; 
                                    }
                                })
                                .flatMap(new Function<ConsumerEventContext, ObservableSource<Boolean>>() {
                                    @Override
                                    public ObservableSource<Boolean> apply(ConsumerEventContext context) throws Exception {
                                        if (!context.isConsume) {
                                            return handleEventAsync(context.event);
                                        }
                                        return Observable.just(true);
                                    }
                                });
                    }
                    // With no async parent, the node's own async handler decides the result.
                    return handleEventAsync(context.event);
                }
                return Observable.just(true);
            }
        });
    }
    
    /**
     * Returns true when this node or any ancestor intercepts or handles the event.
     */
    @Override
    public boolean dispatch(BubbleEvent<?> event) {
        if(RELEASE_CHECK) {
            return dispatchImplWithReleaseCheck(event);
        } else {
            return dispatchImpl(event);
        }
    }

    /**
     * A null or empty list does nothing. Each event is dispatched separately in list order, and
     * the results are discarded.
     */
    public void dispatchBatch(List<BubbleEvent> event){
        if(event!=null&&event.size()>0){
            for(int i=0;i<event.size();i++){
                dispatch(event.get(i));
            }
        }
    }


    /**
     * For a chain child → parent → root, the calls run child.intercept, parent.intercept,
     * root.intercept, root.handleEvent, parent.handleEvent, child.handleEvent. The first true
     * stops the sequence.
     */
    private boolean dispatchImpl(BubbleEvent<?> event) {
        if (intercept(event)) {
            return true;
        }

        if(this.mParentNode != null) {
            // The short-circuiting || means the local handler runs only when no ancestor
            // intercepted or handled the event.
            if (mParentNode.dispatch(event) || handleEvent(event)) {
                return true;
            }
        } else {
            if (handleEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stamps the event with this node's depth, releases the event when interception or an ancestor
     * consumes it, and calls checkLevel after local handling below a parent.
     */
    private boolean dispatchImplWithReleaseCheck(BubbleEvent<?> event) {
        event.setLevel(getDeepLevel());
        if (intercept(event)) {
            BubbleEvent.release(event);
            return true;
        }

        if(this.mParentNode != null) {
            if (mParentNode.dispatch(event)) {
                BubbleEvent.release(event);
                return true;
            } else {
                boolean handled = handleEvent(event);
                event.checkLevel();
                return handled;
            }
        } else {
            if (handleEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the nodes from this one up to the root, inclusive. A node with no parent is level 1,
     * and one with a parent that has no parent is level 2.
     */
    private int getDeepLevel() {
        int level = 1;
        IEventDispatcher eventDispatcher = getDispatchParent();
        while (eventDispatcher != null) {
            level++;
            eventDispatcher = eventDispatcher.getDispatchParent();
        }
        return level;
    }

    /**
     * 注册事件
     *
     * @param eventName 事件名称
     * @param handler 事件处理器
     */
    public void registerEventHandler(String eventName, IEventHandler handler) {
        // Empty names and null handlers are ignored without notice.
        if (!TextUtils.isEmpty(eventName) && null != handler) {
            this.mHandlers.put(eventName, handler);
        }
    }

    /**
     * 注册事件拦截器
     * @param eventName 事件名称
     * @param interceptor 拦截器
     */
    public void registerEventIntercept(String eventName, IEventHandler interceptor) {
        if (!TextUtils.isEmpty(eventName) && null != interceptor) {
            this.mIntercepts.put(eventName, interceptor);
        }
    }

    /**
     * Leaves both parent links in place, so the node stays attached to its tree.
     */
    public void nodeClear(){
        mHandlers.clear();
        mIntercepts.clear();
        mExtNodes.clear();
    }

    @Override
    public void addExtensionNode(IEventNode node, int priority) {
        // Collections.sort is stable and compareTo orders high priority first. For example,
        // priorities added as 1, 5, 3 end up as 5, 3, 1, and equal priorities keep insertion
        // order. Adding the same node twice makes it run twice.
        mExtNodes.add(new SortedEventNode(node, priority));
        //按优先级降序
        Collections.sort(mExtNodes);
    }

    @Override
    public void removeExtensionNode(IEventNode node) {
        Iterator<SortedEventNode> iterator = mExtNodes.iterator();
        while (iterator.hasNext()) {
            SortedEventNode sortedEventNode = iterator.next();
            // Compares by identity and removes every entry for that node, whatever its priority.
            if (sortedEventNode.node == node) {
                iterator.remove();
            }
        }
    }


    public static class SortedEventNode implements Comparable<SortedEventNode> {
        public SortedEventNode(IEventNode node, int priority) {
            this.node = node;
            this.priority = priority;
        }

        public IEventNode getNode() {
            return node;
        }

        public IEventNode node;
        public int priority;

        @Override
        public int compareTo(@NonNull SortedEventNode o) {
            // Negating the usual order puts larger priorities first.
            return o.priority - priority;
        }
    }
    
    
    /**
     * Mutable holder passed along the dispatchAsync chain. Each stage overwrites isConsume with
     * the latest result.
     */
    public static class ConsumerEventContext {
        public BubbleEvent<?> event;
        public boolean isConsume;
        public ConsumerEventContext(BubbleEvent<?> event, boolean isConsume) {
            this.event = event;
            this.isConsume = isConsume;
        }
        
        
    }
}
