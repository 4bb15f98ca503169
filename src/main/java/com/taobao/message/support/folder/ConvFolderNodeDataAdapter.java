/*
 * Handles custom tree tasks for folder nodes by turning a numeric task type into an RxJava
 * pipeline that runs on the io scheduler once subscribed. Most handlers share one shape: look up
 * the task's tree through the TreeManager registered for mIdentifier, wrap the target node in a
 * DataPackage, and pass it through folder transformers in a fixed order. They then report the
 * result through notifyNodeChanged and emit true. The stash handler instead merges a map into the
 * node's stored data and remembers it in mStashDataMap, which getData overlays on later reads of
 * that node.
 */
package com.taobao.message.support.folder;

import com.taobao.message.support.conversation.task.StashData;
import com.taobao.message.support.folder.transformer.FolderEnterTransformer;
import com.taobao.message.support.folder.transformer.FolderFollowTransformer;
import com.taobao.message.support.folder.transformer.FolderMarkReadTransformer;
import com.taobao.message.support.folder.transformer.FolderRemindTransformer;
import com.taobao.message.support.folder.transformer.FolderRemoveTransformer;
import com.taobao.message.support.folder.transformer.FolderStickTransformer;
import com.taobao.message.support.folder.transformer.FolderStoreTransformer;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.folder.FolderNodeDataAdapter;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.exception.NotFindTreeException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConvFolderNodeDataAdapter extends FolderNodeDataAdapter {
    /**
     * Keyed by target node id. Each new stash for a node replaces the whole earlier StashData
     * rather than merging with it, and this class never removes entries.
     */
    public Map<String, StashData> mStashDataMap = new ConcurrentHashMap<>();
    /**
     * Same identifier given to the superclass; it selects which TreeManager, NodeDataManager and
     * TreeOpFacade instance every handler talks to.
     */
    public String mIdentifier;

    public ConvFolderNodeDataAdapter(String identifier) {
        super(identifier);
        mIdentifier = identifier;
    }

    /**
     * The unchecked casts let the Boolean-emitting handlers fit the generic return type, so on
     * success callers receive true for types 10001, 10002, 10004, 10005 and 10006.
     */
    @Override
    public <T> Observable<T> customTask(Task task) {
        if (task.getType() == 10001) {
            return (Observable<T>) executeReadTask(task);
        } else if (task.getType() == 10002) {
            return (Observable<T>) executeRemoveTask(task);
        } else if (task.getType() == 10004) {
            return (Observable<T>) executeStick(task);
        } else if (task.getType() == 10005) {
            return (Observable<T>) executeFollow(task);
        } else if (task.getType() == 10006) {
            return (Observable<T>) executeRemind(task);
        } else if (task.getType() == 19001) {
            // Completes without emitting a value, because the function in executeStashData
            // returns an empty observable.
            return executeStashData(task);
        }

        // Any other type gets an empty observable that completes with no item and no error.
        return Observable.empty();
    }

    /**
     * 关注
     */
    private <T> Observable<Boolean> executeFollow(final Task task) {
        // The pipeline is cold: nothing runs until subscription, and subscribeOn moves the tree
        // lookup, the transformer and the notification onto an io thread.
        return
                Observable.just(task).map(new Function<Task, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Task task) throws Exception {
                        String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                        String treeId = ((BaseTreeData) task.getData()).getTreeId();

                        Tree tree = ModuleManager.getInstance().get(TreeManager.class, mIdentifier).getTree(treeId);

                        // A missing tree ends the stream with NotFindTreeException as an onError,
                        // so the transformer and notifyNodeChanged are skipped.
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: " + treeId);
                        } else {
                            // If getNode returns null, the package still carries it downstream,
                            // and the final map checks dp.getData() for null before reading the
                            // object.
                            ContentNode node = tree.getNode(targetNodeId);
                            return new DataPackage<>("", task, null, node);
                        }
                    }
                }).compose(new FolderFollowTransformer(mIdentifier))
                        .map(new Function<DataPackage<ContentNode>, Boolean>() {
                            @Override
                            public Boolean apply(DataPackage<ContentNode> dp) throws Exception {
                                // Ids come from the captured outer task, the same one emitted by
                                // just.
                                String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                                String treeId = ((BaseTreeData) task.getData()).getTreeId();
                                Object object = dp.getData() == null ? null : dp.getData().getObject();
                                // Sent only after the transformer has emitted, so listeners see
                                // the node object as FolderFollowTransformer left it; unlike the
                                // other handlers, no FolderStoreTransformer step runs here.
                                TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, targetNodeId, object);

                                return true;
                            }
                        }).subscribeOn(Schedulers.io());
    }



    /**
     * 标记已读
     */
    private <T> Observable<Boolean> executeReadTask(final Task task) {
        // Same lookup shape as executeFollow. The three transformers run in sequence, each
        // receiving the package emitted by the one before, so FolderStoreTransformer runs after
        // the mark-read and enter steps.
        return
                Observable.just(task).map(new Function<Task, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Task task) throws Exception {
                        String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                        String treeId = ((BaseTreeData) task.getData()).getTreeId();

                        Tree tree = ModuleManager.getInstance().get(TreeManager.class, mIdentifier).getTree(treeId);

                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: " + treeId);
                        } else {
                            ContentNode node = tree.getNode(targetNodeId);
                            return new DataPackage<>("", task, null, node);
                        }
                    }
                }).compose(new FolderMarkReadTransformer(mIdentifier)).compose(new FolderEnterTransformer(mIdentifier))
                        .compose(new FolderStoreTransformer(mIdentifier))
                        .map(new Function<DataPackage<ContentNode>, Boolean>() {
                            @Override
                            public Boolean apply(DataPackage<ContentNode> dp) throws Exception {
                                String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                                String treeId = ((BaseTreeData) task.getData()).getTreeId();
                                Object object = dp.getData() == null ? null : dp.getData().getObject();
                                // If any transformer signals an error or emits nothing, this map
                                // never runs and no change is reported.
                                TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, targetNodeId, object);
                                return true;
                            }
                        }).subscribeOn(Schedulers.io());
    }

    /**
     * 免打扰
     */
    private <T> Observable<Boolean> executeRemind(final Task task) {
        // Follows the executeReadTask shape with FolderRemindTransformer and then
        // FolderStoreTransformer; a missing tree again surfaces as NotFindTreeException.
        return
                Observable.just(task).map(new Function<Task, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Task task) throws Exception {
                        String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                        String treeId = ((BaseTreeData) task.getData()).getTreeId();

                        Tree tree = ModuleManager.getInstance().get(TreeManager.class, mIdentifier).getTree(treeId);

                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: " + treeId);
                        } else {
                            ContentNode node = tree.getNode(targetNodeId);
                            return new DataPackage<>("", task, null, node);
                        }
                    }
                }).compose(new FolderRemindTransformer(mIdentifier))
                        .compose(new FolderStoreTransformer(mIdentifier))
                        .map(new Function<DataPackage<ContentNode>, Boolean>() {
                            @Override
                            public Boolean apply(DataPackage<ContentNode> dp) throws Exception {
                                String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                                String treeId = ((BaseTreeData) task.getData()).getTreeId();
                                Object object = dp.getData() == null ? null : dp.getData().getObject();
                                // This method never reads the remind type itself; any RemindData
                                // travels to the transformers inside the task held by the
                                // DataPackage.
                                TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, targetNodeId, object);
                                return true;
                            }
                        }).subscribeOn(Schedulers.io());
    }


    /**
     * 删除
     */
    private <T> Observable<Boolean> executeRemoveTask(final Task task) {
        // Runs FolderRemoveTransformer and then FolderStoreTransformer. The node is still reported
        // through notifyNodeChanged rather than a removal call, carrying whatever object the
        // package holds after both steps.
        return
                Observable.just(task).map(new Function<Task, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Task task) throws Exception {
                        String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                        String treeId = ((BaseTreeData) task.getData()).getTreeId();

                        Tree tree = ModuleManager.getInstance().get(TreeManager.class, mIdentifier).getTree(treeId);

                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: " + treeId);
                        } else {
                            ContentNode node = tree.getNode(targetNodeId);
                            return new DataPackage<>("", task, null, node);
                        }
                    }
                }).compose(new FolderRemoveTransformer(mIdentifier)).compose(new FolderStoreTransformer(mIdentifier))
                        .map(new Function<DataPackage<ContentNode>, Boolean>() {
                            @Override
                            public Boolean apply(DataPackage<ContentNode> dp) throws Exception {
                                String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                                String treeId = ((BaseTreeData) task.getData()).getTreeId();
                                Object object = dp.getData() == null ? null : dp.getData().getObject();
                                TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, targetNodeId, object);
                                return true;
                            }
                        }).subscribeOn(Schedulers.io());
    }


    /**
     * 暂存,草稿
     */

    private <T> Observable<T> executeStashData(final Task task) {
        // flatMap lets the function end with its own observable, so the tree check, the merge and
        // the notification all run before the stream completes.
        return
                Observable.just(task).flatMap(new Function<Task, Observable<T>>() {
                    @Override
                    public Observable<T> apply(Task task) throws Exception {
                        String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                        String treeId = ((BaseTreeData) task.getData()).getTreeId();

                        Tree tree = ModuleManager.getInstance().get(TreeManager.class, mIdentifier).getTree(treeId);
                        // The tree check runs before the payload checks, so a missing tree errors
                        // even when the StashData has no map.
                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: " + treeId);
                        }

                        // The payload must be a StashData. With a null target id or a null map,
                        // nothing is merged, stored or notified, and the stream just completes.
                        if (task.getData() != null && ((StashData) task.getData()).getTargetNodeId() != null
                                && ((StashData) task.getData()).getStashData() != null) {

                            ContentNode node = tree.getNode(targetNodeId);

                            NodeDataManager nodeDataManager = ModuleManager.getInstance().get(NodeDataManager.class, mIdentifier);

                            // The node's ext entry "__dataPtr" is cast to Long and passed to
                            // NodeDataManager.getData. The stash map is then put into the returned
                            // map, so stash values overwrite equal keys.
                            if(node!=null&&nodeDataManager!=null&&node.getExt().get("__dataPtr")!=null){
                                Map<String,Object> data =  nodeDataManager.getData((Long) node.getExt().get("__dataPtr"));
                                if(data!=null){
                                    data.putAll(((StashData) task.getData()).getStashData());
                                }
                            }

                            // Stored even when the node or its data handle is missing, so getData
                            // can still overlay the values when the node is read.
                            mStashDataMap.put(((StashData) task.getData()).getTargetNodeId(), (StashData) task.getData());
                            // A missing node is reported with a null object rather than skipped.
                            TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, targetNodeId, node==null?null:node.getObject());
                        }

                        // Returning an empty observable completes the stream without
                        // emitting an item.
                        return Observable.empty();
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * 置顶
     */
    private <T> Observable<Boolean> executeStick(final Task task) {
        // Same shape as executeRemind, with FolderStickTransformer before FolderStoreTransformer;
        // the StickData flag reaches the transformers through the task inside the DataPackage.
        return
                Observable.just(task).map(new Function<Task, DataPackage<ContentNode>>() {
                    @Override
                    public DataPackage<ContentNode> apply(Task task) throws Exception {
                        String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                        String treeId = ((BaseTreeData) task.getData()).getTreeId();

                        Tree tree = ModuleManager.getInstance().get(TreeManager.class, mIdentifier).getTree(treeId);

                        if (tree == null) {
                            throw new NotFindTreeException("not find tree: " + treeId);
                        } else {
                            ContentNode node = tree.getNode(targetNodeId);
                            return new DataPackage<>("", task, null, node);
                        }
                    }
                }).compose(new FolderStickTransformer(mIdentifier))
                        .compose(new FolderStoreTransformer(mIdentifier))
                        .map(new Function<DataPackage<ContentNode>, Boolean>() {
                            @Override
                            public Boolean apply(DataPackage<ContentNode> dp) throws Exception {
                                String targetNodeId = ((BaseTreeData) task.getData()).getTargetNodeId();
                                String treeId = ((BaseTreeData) task.getData()).getTreeId();
                                Object object = dp.getData() == null ? null : dp.getData().getObject();
                                TreeOpFacade.identifier(mIdentifier).notifyNodeChanged(treeId, targetNodeId, object);
                                return true;
                            }
                        }).subscribeOn(Schedulers.io());
    }


    @Override
    public Map<String, Object> getData(ContentNode node) {
        // Overlays the latest stash for this node on top of the base data, and stash keys win:
        // base {title=A} with stash {title=B, draft=x} gives {title=B, draft=x}. super.getData
        // must return a non-null, mutable map.
        Map<String, Object> data = super.getData(node);
        synchronized (this) {
            // With no entry, or an entry whose map is null, the base data is returned unchanged.
            if (mStashDataMap.get(node.getNodeId()) != null && mStashDataMap.get(node.getNodeId()).getStashData() != null) {
                data.putAll(mStashDataMap.get(node.getNodeId()).getStashData());
            }
            return data;

        }

    }

}
