package com.taobao.message.tree.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.NodeAdapter;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.db.ChangedRecoder;
import com.taobao.message.tree.db.IFolderDaoWrapper;
import com.taobao.message.tree.event.TreeEventManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An account's folders, registered by the tree's module entry, are stored in its message database
 * and read back by id (in the asked order) or all; a recorded change reaches the stored folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderRepositoryTest {
    private static final String USER = "folder-test-user";

    @After
    public void tearDown() {
        ModuleManager.getInstance().unregister(IFolderDaoWrapper.class, USER);
        ModuleManager.getInstance().unregister(FolderRepository.class, USER);
        ModuleManager.getInstance().unregister(TreeEventManager.class, USER);
        ModuleManager.getInstance().unregister(NodeAdapter.class, USER);
        ModuleManager.getInstance().unregister(TreeManager.class, USER);
    }

    private static Folder folder(String id, String key, String value) {
        Map<String, String> data = new HashMap<>();
        data.put(key, value);
        return new Folder().setFolderId(id).setData(data);
    }

    @Test
    public void foldersAreSavedAndReadBack() {
        ModuleEntry.init(USER);
        FolderRepository repository = ModuleManager.getInstance().get(FolderRepository.class, USER);
        assertTrue(repository.save(Arrays.asList(folder("f1", "name", "shops"), folder("f2", "name", "friends"))));

        // a fresh repository has no cache: both come from the database
        FolderRepository reader = new FolderRepositoryImpl(USER);
        List<Folder> folders = reader.getFolder(Arrays.asList("f2", "missing", "f1"));
        assertEquals(2, folders.size());
        assertEquals("f2", folders.get(0).getFolderId());
        assertEquals("friends", folders.get(0).getData().get("name"));
        assertEquals("shops", folders.get(1).getData().get("name"));

        ChangedRecoder change = new ChangedRecoder("f1");
        Map<String, String> data = new HashMap<>();
        data.put("lastEnterTime", "42");
        change.getChangedMap().put("data", data);
        assertTrue(repository.update(Collections.singletonList(change)));
        Folder changed = new FolderRepositoryImpl(USER).getFolder(Collections.singletonList("f1")).get(0);
        assertEquals("42", changed.getData().get("lastEnterTime"));
        assertEquals(2, new FolderRepositoryImpl(USER).getFolderList().size());
    }
}
