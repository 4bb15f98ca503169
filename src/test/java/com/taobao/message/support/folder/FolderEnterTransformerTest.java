package com.taobao.message.support.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.support.folder.transformer.FolderEnterTransformer;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.folder.Folder;
import com.taobao.message.tree.task.DataPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import io.reactivex.Observable;

/**
 * Entering a folder node of the message tree moves the folder's last enter time, once it has one,
 * to now; a folder that was never entered keeps no time, and one without data gets an empty map.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderEnterTransformerTest {

    private static Folder enter(Folder folder) {
        ContentNode node = new ContentNode();
        node.nodeId = "folder-1";
        node.object = folder;
        DataPackage<ContentNode> entered = Observable.just(new DataPackage<>("", null, null, node))
                .compose(new FolderEnterTransformer("tb_1")).blockingFirst();
        return (Folder) entered.getData().getObject();
    }

    @Test
    public void enteringMovesTheLastEnterTimeOfAFolderThatHasOne() {
        HashMap<String, String> data = new HashMap<>();
        data.put(FolderEnterTransformer.KEY_LAST_ENTER_TIME, "1");
        long before = System.currentTimeMillis();
        Folder entered = enter(new Folder().setFolderId("f1").setData(data));
        long time = Long.parseLong(entered.getData().get(FolderEnterTransformer.KEY_LAST_ENTER_TIME));
        assertNotEquals(1L, time);
        assertTrue(time >= before);

        Folder never = enter(new Folder().setFolderId("f2").setData(new HashMap<String, String>()));
        assertFalse(never.getData().containsKey(FolderEnterTransformer.KEY_LAST_ENTER_TIME));

        Folder bare = enter(new Folder().setFolderId("f3"));
        assertNotNull(bare.getData());
        assertEquals(0, bare.getData().size());
    }
}
