package com.taobao.message.tree;

import com.taobao.android.cipherdb.CipherDB;
import com.taobao.message.tree.core.NodeAdapter;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.db.FolderDaoWrapperImpl;
import com.taobao.message.tree.db.IFolderDaoWrapper;
import com.taobao.message.tree.event.TreeEventManager;
import com.taobao.message.tree.event.TreeEventManagerImpl;
import com.taobao.message.tree.folder.FolderNodeDataAdapter;
import com.taobao.message.tree.folder.FolderRepository;
import com.taobao.message.tree.folder.FolderRepositoryImpl;

/**
 * Entry of the message tree's modules: registers an account's modules (folder table, folder
 * repository and node adapter, tree event manager, tree manager) in the tree's ModuleManager, and
 * tells whether the SQL engine that the trees run on can be opened.
 */
public class ModuleEntry {

    private static volatile Boolean sSQLAvailable;

    public static boolean isSQLAvailable() {
        if (sSQLAvailable == null) {
            CipherDB db = CipherDB.openDatabase(null);
            if (db != null) {
                db.close();
            }
            sSQLAvailable = db != null;
        }
        return sSQLAvailable;
    }

    /** Registers the account's modules once; later calls for the same account keep them. */
    public static void init(String identifier) {
        ModuleManager manager = ModuleManager.getInstance();
        synchronized (manager.getLock()) {
            if (manager.get(TreeEventManager.class, identifier) != null) {
                return;
            }
            manager.register(IFolderDaoWrapper.class, identifier, new FolderDaoWrapperImpl(identifier));
            manager.register(FolderRepository.class, identifier, new FolderRepositoryImpl(identifier));
            manager.register(NodeAdapter.class, identifier, new FolderNodeDataAdapter(identifier));
            manager.register(TreeManager.class, identifier, new TreeManager(identifier));
            manager.register(TreeEventManager.class, identifier, new TreeEventManagerImpl(identifier));
        }
    }
}
