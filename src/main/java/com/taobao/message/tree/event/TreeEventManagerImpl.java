/*
 * Delivers tree events through one serialized subject and gives each subscriber a stream scoped to
 * one tree and one node range. post pushes an event into the subject. toObservable keeps only
 * events for the requested treeId and narrows or keeps their node lists by mode through check. It
 * then drops any event left with no nodes and ends with EventViewMapBuildTransformer bound to this
 * object's identifier. A PublishSubject replays nothing, so subscribers see only events posted
 * after they subscribe.
 */
package com.taobao.message.tree.event;

import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.transformer.EventViewMapBuildTransformer;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.kit.util.ValueUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TreeEventManagerImpl extends BaseMutilUserObject implements TreeEventManager {

    /**
     * Serialized so that post can be called from several threads without breaking the subject's
     * rule that onNext calls do not overlap.
     */
    public Subject<Object> mPublish = PublishSubject.create().toSerialized();

    public TreeEventManagerImpl(String identifier){
        super(identifier);
    }

    @Override
    public void post(TreeEvent event) {
        mPublish.onNext(event);
    }

    @Override
    public Observable<TreeEvent> toObservable(final String treeId, final String nodeId, final int mode) {
        /**
         * mode 0: 不过滤 ,全量
         * mode 1: 指定节点  包括节点本身的事件
         * mode 2: node的父路径变更, 指定节点不包括节点本身
         *
         */
        if(treeId == null){
            throw new IllegalArgumentException("treeId is null");
        }
        return mPublish.ofType(TreeEvent.class).filter(new Predicate<TreeEvent>() {
            @Override
            public boolean test(TreeEvent treeEventEnum) throws Exception {
                return treeId.equals(treeEventEnum.getTreeId());
            }
        }).map(new Function<TreeEvent, TreeEvent>() {
            @Override
            public TreeEvent apply(TreeEvent treeEvent) throws Exception {
                // Outside mode 1, a structure change passes all or nothing. If it is forced, or if
                // any single node is in range, the original event goes on with its full node list.
                // Otherwise a copy with an empty list is made, and the last filter drops it. A
                // forced event with a null or empty list is still dropped there.
                if(treeEvent.getType().equals(TreeEventEnum.STRUCT_CHANGED) && 1 != mode){
                    boolean contain = false;
                    List<ContentNode> nodeList = treeEvent.getNodeList();
                    if(treeEvent.isForce()){
                        contain = true;
                    }else {
                        if (nodeList != null) {
                            for(ContentNode node:nodeList){
                                if(check(treeId, nodeId, mode, treeEvent.getPath(), node)){
                                    contain = true;
                                }
                            }
                        }
                    }
                    if(contain){
                        return treeEvent;
                    }else {
                        return new TreeEvent(treeEvent.getTreeId(), treeEvent.getType(), Collections.<ContentNode>emptyList(), treeEvent.getPath());
                    }

                }
                // All other cases, including structure changes in mode 1, keep only the nodes that
                // pass check, in their original order. The copy's force flag is false because the
                // constructor does not set it.
                List<ContentNode> list = new ArrayList<>();
                List<ContentNode> nodeList = treeEvent.getNodeList();
                if (nodeList != null) {
                    for(ContentNode node:nodeList){
                        if(check(treeId, nodeId, mode, treeEvent.getPath(), node)){
                            list.add(node);
                        }
                    }
                }
                return new TreeEvent(treeEvent.getTreeId(), treeEvent.getType(), list, treeEvent.getPath());
            }
        }).filter(new Predicate<TreeEvent>() {
            @Override
            public boolean test(TreeEvent treeEvent) throws Exception {
                // Events whose list ended up null or empty end here, so no subscriber receives an
                // event without nodes.
                return treeEvent.getNodeList() != null && !treeEvent.getNodeList().isEmpty();
            }
        }).compose(new EventViewMapBuildTransformer(this.getIdentifier()));
    }

    /**
     *  treeId,nodeId, mode 是范围参数 判断是否在范围内
     * @param treeId
     * @param nodeId
     * @param mode
     * @param path
     * @param node
     * @return
     */
    private boolean check(final String treeId, final String nodeId, final int mode, List<ContentNode> path,ContentNode node){
        // Throwing inside the map function ends the subscriber's stream with an error instead of
        // skipping the entry.
        if(node == null){
            throw new IllegalArgumentException("node is null");
        }
        // Only a node whose computed map sets virtual to 1 is out of range; a node with no
        // "virtual" entry is an ordinary node (default 0), as for the path entries below.
        if(1 == ValueUtil.getInteger(node.getComputedMap(),"virtual",0)){
            return false;
        }
        // A mode other than 0, 1 or 2 falls through to the final false, so no node is in range.
        if(0 == mode){
            return true;
        }else if(1 == mode) {
            //node is self
            return nodeId != null && nodeId.equals(node.getNodeId());
        }else if(2 == mode){
            //node is path
            if(path == null){
                return false;
            }else {
                if(path != null){
                    // In mode 2, node must appear in path, and nodeId must come later with only
                    // virtual entries between them. Example: [A, V, B] with V virtual, node A and
                    // nodeId B gives true. [A, C, B] with C not virtual stops at C and gives
                    // false.
                    boolean checked = false;
                    for(ContentNode n : path){
                        if (node.getNodeId().equals(n.getNodeId())){
                            checked = true;
                        }else if(checked){
                            if(nodeId.equals(n.getNodeId())){
                                return true;
                            }else {
                                int virtual = ValueUtil.getInteger(n.getComputedMap(),"virtual", 0);
                                if(1 == virtual){
                                    continue;
                                }else {
                                    break;
                                }

                            }
                        }
                    }
                }
                return false;
            }

        }
        return false;
    }

}
