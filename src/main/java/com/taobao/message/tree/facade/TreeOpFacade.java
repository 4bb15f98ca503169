package com.taobao.message.tree.facade;

import com.taobao.message.tree.ModuleManager;

/**
 * Entry to the message trees of an account: the tree module registers each account's operations
 * in the ModuleManager; null while it has none.
 */
public class TreeOpFacade {

    public static TreeOpFacadeInterface identifier(String identifier) {
        return ModuleManager.getInstance().get(TreeOpFacadeInterface.class, identifier);
    }
}
