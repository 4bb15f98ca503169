package com.taobao.message.tree;

import com.taobao.message.eventengine.BaseContainer;

/**
 * The tree's registry of its modules (NodeDataManager, TreeManager, folder repository...), keyed by
 * module class and account identifier.
 */
public class ModuleManager extends BaseContainer {

    public static ModuleManager getInstance() {
        return (ModuleManager) SingletonHolder.instance.getLazy();
    }

    public static class SingletonHolder {
        public static ModuleManager instance = new ModuleManager();
    }
}
