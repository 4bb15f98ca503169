package com.taobao.message.tree.facade;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.NodeAdapter;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.event.TreeEventEnum;
import com.taobao.message.tree.event.TreeEventManager;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.exception.NotFindTreeException;
import com.taobao.message.tree.task.transformer.EventViewMapBuildTransformer;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The operations on one account's trees (those its TreeManager holds), one front per account.
 * Reads give the nodes with their view maps built. Changed data updates the object of the node it
 * is linked to (by unique key) in every tree and each changed node's range is told (NODE_CHANGED
 * with the node's path); removed data removes its nodes (NODE_REMOVE); a refresh updates all
 * linked nodes and tells each tree once, forced (STRUCT_CHANGED). Data no node is linked to is left
 * out: where a node goes in a tree is the tree's build. Tasks run on the account's node adapter
 * and count as write tasks until they end.
 */
public class TreeOpFacade extends BaseMutilUserObject implements TreeOpFacadeInterface {

    private static final Map<String, TreeOpFacade> sFacades = new ConcurrentHashMap<>();

    public AtomicInteger mWriteTasks = new AtomicInteger();

    public TreeOpFacade(String identifier) {
        super(identifier);
    }

    public static TreeOpFacadeInterface identifier(String identifier) {
        TreeOpFacade facade = sFacades.get(identifier);
        if (facade == null) {
            synchronized (sFacades) {
                facade = sFacades.get(identifier);
                if (facade == null) {
                    facade = new TreeOpFacade(identifier);
                    sFacades.put(identifier, facade);
                }
            }
        }
        return facade;
    }

    private List<Tree> trees() {
        TreeManager manager = ModuleManager.getInstance().get(TreeManager.class, getIdentifier());
        return manager == null ? Collections.<Tree>emptyList() : manager.getTrees();
    }

    private Tree tree(String treeId) throws NotFindTreeException {
        TreeManager manager = ModuleManager.getInstance().get(TreeManager.class, getIdentifier());
        Tree tree = manager == null ? null : manager.getTree(treeId);
        if (tree == null) {
            throw new NotFindTreeException("not find tree: " + treeId);
        }
        return tree;
    }

    private void post(TreeEvent event) {
        TreeEventManager manager = ModuleManager.getInstance().get(TreeEventManager.class, getIdentifier());
        if (manager != null) {
            manager.post(event);
        }
    }

    @Override
    public Observable<List<ContentNode>> list(final String treeId, final String nodeId) {
        return Observable.fromCallable(new Callable<List<ContentNode>>() {
            @Override
            public List<ContentNode> call() throws Exception {
                List<ContentNode> nodes = tree(treeId).getChildNodeList(nodeId);
                EventViewMapBuildTransformer.buildViewMap(getIdentifier(), nodes);
                return nodes;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ContentNode> fetch(final String treeId, final String nodeId) {
        return Observable.defer(new Callable<ObservableSource<ContentNode>>() {
            @Override
            public ObservableSource<ContentNode> call() throws Exception {
                ContentNode node = tree(treeId).getNode(nodeId);
                if (node == null) {
                    return Observable.empty();
                }
                EventViewMapBuildTransformer.buildViewMap(getIdentifier(), Collections.singletonList(node));
                return Observable.just(node);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<TreeEvent> eventBus(String treeId, String nodeId, int mode) {
        TreeEventManager manager = ModuleManager.getInstance().get(TreeEventManager.class, getIdentifier());
        return manager == null ? Observable.<TreeEvent>empty() : manager.toObservable(treeId, nodeId, mode);
    }

    @Override
    public <T> Observable<T> customTask(Task task) {
        NodeAdapter adapter = ModuleManager.getInstance().get(NodeAdapter.class, getIdentifier());
        if (adapter == null) {
            return Observable.empty();
        }
        return adapter.<T>customTask(task).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                mWriteTasks.incrementAndGet();
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                mWriteTasks.decrementAndGet();
            }
        });
    }

    @Override
    public boolean hasWriteTask() {
        return mWriteTasks.get() > 0;
    }

    @Override
    public void notifyNodeChanged(String treeId, String nodeId, Object object) {
        TreeManager manager = ModuleManager.getInstance().get(TreeManager.class, getIdentifier());
        Tree tree = manager == null ? null : manager.getTree(treeId);
        if (tree == null || tree.getNode(nodeId) == null) {
            return;
        }
        tree.updateObjectNode(Collections.singletonList(nodeId), Collections.singletonList(object));
        post(new TreeEvent(treeId, TreeEventEnum.NODE_CHANGED, Collections.singletonList(tree.getNode(nodeId)),
                tree.getPathNodeList(nodeId)));
    }

    /** Updates the linked nodes of each tree; gives them per tree. */
    private List<List<ContentNode>> update(List<Tree> trees, List<DynamicData> list) {
        List<List<ContentNode>> changed = new ArrayList<>();
        for (Tree tree : trees) {
            List<ContentNode> nodes = new ArrayList<>();
            for (DynamicData data : list) {
                ContentNode node = data == null ? null : tree.getLinkNode(data.getUniqueKey());
                if (node != null) {
                    tree.updateObjectNode(Collections.singletonList(node.getNodeId()), Collections.singletonList(data.getData()));
                    nodes.add(node);
                }
            }
            changed.add(nodes);
        }
        return changed;
    }

    @Override
    public void notifyDynamicDataChanged(List<DynamicData> list) {
        if (list == null) {
            return;
        }
        List<Tree> trees = trees();
        List<List<ContentNode>> changed = update(trees, list);
        for (int i = 0; i < trees.size(); i++) {
            Tree tree = trees.get(i);
            for (ContentNode node : changed.get(i)) {
                post(new TreeEvent(tree.getTreeId(), TreeEventEnum.NODE_CHANGED, Collections.singletonList(node),
                        tree.getPathNodeList(node.getNodeId())));
            }
        }
    }

    @Override
    public void notifyDynamicDataRemoved(List<String> uniqueKeys) {
        if (uniqueKeys == null) {
            return;
        }
        for (Tree tree : trees()) {
            for (String uniqueKey : uniqueKeys) {
                ContentNode node = tree.getLinkNode(uniqueKey);
                if (node == null) {
                    continue;
                }
                List<ContentNode> path = tree.getPathNodeList(node.getNodeId());
                tree.removeNode(Collections.singletonList(node.getNodeId()));
                post(new TreeEvent(tree.getTreeId(), TreeEventEnum.NODE_REMOVE, Collections.singletonList(node), path));
            }
        }
    }

    @Override
    public Observable<Boolean> refreshTreeWithDynamicData(final List<DynamicData> list) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<Tree> trees = trees();
                List<List<ContentNode>> changed = update(trees, list);
                for (int i = 0; i < trees.size(); i++) {
                    TreeEvent event = new TreeEvent(trees.get(i).getTreeId(), TreeEventEnum.STRUCT_CHANGED, changed.get(i), null);
                    event.setForce(true);
                    post(event);
                }
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }
}
