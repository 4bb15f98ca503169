package com.taobao.message.tree.core;

import com.taobao.message.tree.util.BaseMutilUserObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The built trees of one account, by tree id: a tree is kept here once built (addTree) and found
 * by the tree operations (getTree).
 */
public class TreeManager extends BaseMutilUserObject {

    public Map<String, Tree> mTrees = new ConcurrentHashMap<>();

    public TreeManager(String identifier) {
        super(identifier);
    }

    /** Null when the account has no such tree. */
    public Tree getTree(String treeId) {
        return treeId == null ? null : mTrees.get(treeId);
    }

    /** Keeps a built tree under its id; one built earlier under that id is destroyed. */
    public void addTree(Tree tree) {
        Tree old = mTrees.put(tree.getTreeId(), tree);
        if (old != null && old != tree) {
            old.destory();
        }
    }

    public List<Tree> getTrees() {
        return new ArrayList<>(mTrees.values());
    }
}
