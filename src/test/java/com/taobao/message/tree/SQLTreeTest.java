package com.taobao.message.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.message.tree.core.model.ComputedDefault;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.core.sqltree.SQLTreeExtendQuery;
import com.taobao.message.tree.core.sqltree.SQLTreeImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A tree held in SQL: root, children, the path to the root and the nodes by level come from its
 * given queries; nodes read get their type's default computed values once; the stretch queries
 * read the nodes' configs through the SQL functions and sort by priority; removed nodes are gone
 * and an update takes its values as parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLTreeTest {
    private static final String USER = "tree-test-user";
    private SQLTreeImpl tree;

    private static ContentNode node(String id, String parentId, String type, String stretch, Integer priority) {
        ContentNode node = new ContentNode();
        node.nodeId = id;
        node.parentId = parentId;
        node.uniqueKey = "key-" + id;
        node.type = type;
        if (stretch != null) {
            node.config.put("stretch", stretch);
            node.config.put("prepareStretch", stretch);
        }
        if (priority != null) {
            node.config.put("stretchPriority", priority);
        }
        return node;
    }

    private static List<String> ids(List<ContentNode> nodes) {
        List<String> ids = new ArrayList<>();
        for (ContentNode node : nodes) {
            ids.add(node.getNodeId());
        }
        return ids;
    }

    @Before
    public void setUp() {
        ModuleManager.getInstance().unregister(NodeDataManager.class, USER);
        tree = new SQLTreeImpl("1", USER);
        List<ContentNode> nodes = Arrays.asList(
                node("root", null, "folder", null, null),
                node("a", "root", "conversation", "1", 5),
                node("b", "root", "conversation", "1", 9),
                node("c", "a", "conversation", null, null));
        ComputedDefault unread = new ComputedDefault("conversation", Collections.singletonMap("unread", "0"));
        assertTrue(tree.build("v1", nodes, null, Collections.singletonList(unread)));
    }

    @After
    public void tearDown() {
        tree.destory();
        ModuleManager.getInstance().unregister(NodeDataManager.class, USER);
    }

    @Test
    public void structureComesFromTheGivenQueries() {
        assertEquals("root", tree.getRootNode().getNodeId());
        assertEquals(Arrays.asList("a", "b"), ids(tree.getChildNodeList("root")));
        assertEquals(Arrays.asList("c", "a", "root"), ids(tree.getPathNodeList("c")));
        assertEquals("c", ids(tree.getLevelAllNode()).get(0));
        assertEquals("b", tree.getLinkNode("key-b").getNodeId());
        assertEquals("v1", tree.getTreeVersion());

        ContentNode a = tree.getNode("a");
        assertEquals("0", a.getComputed().get("unread"));
        a.getComputed().put("unread", "3");
        assertEquals("3", tree.getNode("a").getComputed().get("unread"));
        assertNull(tree.getNode("root").getComputed().get("unread"));
    }

    @Test
    public void stretchQueriesReadConfigsThroughSqlFunctions() {
        SQLTreeExtendQuery query = new SQLTreeExtendQuery();
        assertEquals(Arrays.asList("a", "b"), ids(query.listPrepareStretch(tree)));
        assertEquals(Arrays.asList("b", "a"), ids(query.listStretchOrderByPriority(tree, SQLTreeExtendQuery.ORDER_BY_DESC)));
        assertEquals(Arrays.asList("a", "b"), ids(query.listStretchOrderByPriority(tree, SQLTreeExtendQuery.ORDER_BY_ASC)));
    }

    @Test
    public void removeAndUpdateChangeTheTree() {
        tree.removeNode(Collections.singletonList("b"));
        assertEquals(Arrays.asList("a"), ids(tree.getChildNodeList("root")));
        assertNull(tree.getNode("b"));

        tree.updateBySQL("update nodeList set parentId = ? where nodeId = ?", new Object[]{"root", "c"});
        assertEquals(Arrays.asList("a", "c"), ids(tree.getChildNodeList("root")));

        tree.updateObjectNode(Collections.singletonList("c"), Collections.<Object>singletonList("conversation c"));
        assertEquals("conversation c", tree.getNode("c").getObject());
    }
}
