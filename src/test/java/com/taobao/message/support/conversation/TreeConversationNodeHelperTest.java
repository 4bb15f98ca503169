package com.taobao.message.support.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.NodeAdapter;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.core.sqltree.SQLTreeImpl;
import com.taobao.message.tree.db.IFolderDaoWrapper;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.event.TreeEventManager;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.folder.Folder;
import com.taobao.message.tree.folder.FolderRepository;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Conversations told to the tree reach the nodes they are linked to: a folder's conversations are
 * read back through the tree with their new data, the folder's range is told of the change, a
 * conversation being closed (status 1) is not sent, and a removed conversation leaves the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeConversationNodeHelperTest {
    private static final String USER = "conversation-tree-user";
    private SQLTreeImpl tree;

    @After
    public void tearDown() {
        tree.destory();
        for (Class module : Arrays.asList(IFolderDaoWrapper.class, FolderRepository.class, NodeAdapter.class,
                TreeManager.class, TreeEventManager.class, NodeDataManager.class)) {
            ModuleManager.getInstance().unregister(module, USER);
        }
    }

    private static ContentNode node(String id, String parentId, String uniqueKey, Object object) {
        ContentNode node = new ContentNode();
        node.nodeId = id;
        node.parentId = parentId;
        node.uniqueKey = uniqueKey;
        node.object = object;
        node.computed.put("virtual", 0);
        return node;
    }

    private static Conversation conversation(String code, int status) {
        Conversation conversation = new Conversation();
        conversation.setConversationCode(code);
        conversation.setStatus(status);
        return conversation;
    }

    @Test
    public void folderConversationsAreReadBackThroughTheTree() {
        ModuleEntry.init(USER);
        tree = new SQLTreeImpl("1", USER);
        tree.build("v1", Arrays.asList(node("root", null, "root", null),
                node("f1", "root", "f1", new Folder().setFolderId("f1")),
                node("c1", "f1", "ccode1", conversation("ccode1", 0)),
                node("c2", "f1", "ccode2", conversation("ccode2", 0))), null, null);
        ModuleManager.getInstance().get(TreeManager.class, USER).addTree(tree);
        TestObserver<TreeEvent> folderEvents = TreeOpFacade.identifier(USER).eventBus("1", "f1", 2).test();

        TreeConversationNodeHelper helper = new TreeConversationNodeHelper(USER, "cc");
        Conversation changed = conversation("ccode1", 0);
        helper.notifyChanged(Arrays.asList(changed, conversation("ccode2", 1)));

        folderEvents.assertValueCount(1);
        assertEquals("c1", folderEvents.values().get(0).getNodeList().get(0).getNodeId());
        List<ContentNode> conversations = TreeOpFacade.identifier(USER).list("1", "f1").blockingFirst();
        assertEquals(2, conversations.size());
        assertSame(changed, conversations.get(0).getObject());
        assertEquals("f1", TreeOpFacade.identifier(USER).fetch("1", "f1").blockingFirst().getViewMap().get("folderId"));

        helper.notifyRemoved(Collections.singletonList(conversation("ccode2", 0)));
        List<ContentNode> left = TreeOpFacade.identifier(USER).list("1", "f1").blockingFirst();
        assertEquals(1, left.size());
        assertEquals("c1", left.get(0).getNodeId());
    }
}
