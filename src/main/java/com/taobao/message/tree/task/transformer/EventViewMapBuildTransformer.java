package com.taobao.message.tree.task.transformer;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.NodeAdapter;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.folder.Folder;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;

/**
 * Builds the view map of each node of a tree event before its subscribers get it: a folder node
 * (the kind of node the account's node adapter makes) gets the folder's data from the adapter
 * ("folderId", "data.*"); other nodes keep the view map they have.
 */
public class EventViewMapBuildTransformer extends BaseMutilUserObject implements ObservableTransformer<TreeEvent, TreeEvent> {

    public EventViewMapBuildTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public ObservableSource<TreeEvent> apply(Observable<TreeEvent> upstream) {
        return upstream.map(new Function<TreeEvent, TreeEvent>() {
            @Override
            public TreeEvent apply(TreeEvent treeEvent) throws Exception {
                buildViewMap(getIdentifier(), treeEvent.getNodeList());
                return treeEvent;
            }
        });
    }

    public static void buildViewMap(String identifier, List<ContentNode> nodes) {
        NodeAdapter adapter = ModuleManager.getInstance().get(NodeAdapter.class, identifier);
        if (adapter == null || nodes == null) {
            return;
        }
        for (ContentNode node : nodes) {
            if (!(node.getObject() instanceof Folder)) {
                continue;
            }
            Map<String, Object> data = adapter.getData(node);
            if (data == null) {
                continue;
            }
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    node.getViewMap().put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
