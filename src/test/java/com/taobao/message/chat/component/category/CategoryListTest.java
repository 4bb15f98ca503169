package com.taobao.message.chat.component.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.category.ContractCategoryList;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.component.category.view.conversation.ComponentConversationItem;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewHolder;
import com.taobao.message.chat.component.category.view.conversation.ConversationViewObject;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.tree.ModuleEntry;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The conversation category list shows the children of its tree node as conversation rows, in
 * the tree's order, and places extra rows by their index rule.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    /** The account's tree "1" as its tree manager holds it: node "list" with its conversations. */
    private final Map<String, List<ContentNode>> children = new HashMap<>();


    private static ContentNode conversation(String id, String title, String content, int unread) {
        ContentNode node = new ContentNode();
        node.nodeId = id;
        node.viewMap.put("view.title", title);
        node.viewMap.put("view.content", content);
        node.viewMap.put("view.tipNumber", unread);
        return node;
    }

    @Before
    public void setUp() {
        Tree tree = (Tree) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Tree.class},
                (proxy, method, args) -> {
                    if ("getTreeId".equals(method.getName())) {
                        return "1";
                    }
                    if ("getChildNodeList".equals(method.getName())) {
                        List<ContentNode> nodes = children.get(args[0]);
                        return nodes == null ? new ArrayList<ContentNode>() : nodes;
                    }
                    return null;
                });
        // the account's tree modules as the SDK's init registers them (ModuleEntry); nothing in the
        // build makes a tree, so the tree is played
        ModuleEntry.init("u1");
        ModuleManager.getInstance().get(TreeManager.class, "u1").addTree(tree);
    }

    @After
    public void tearDown() {
        for (Map<String, Object> modules : ModuleManager.getInstance().mMap.values()) {
            modules.remove("u1");
        }
    }

    private Activity activity;

    private PresenterCategoryList open(ContractCategoryList.Props props) {
        activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        PresenterCategoryList presenter = new PresenterCategoryList(new PureModelCategory(), null);
        presenter.setProps(props, new DynamicContainer(activity, "u1"));
        presenter.start();
        // the tree is read off the main thread
        for (int i = 0; i < 200 && presenter.getViewObjects().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return presenter;
    }

    @Test
    public void listShowsTheTreeNodesConversations() {
        List<ContentNode> nodes = new ArrayList<>();
        nodes.add(conversation("c1", "Alice", "see you", 2));
        nodes.add(conversation("c2", "Shop", "order shipped", 0));
        children.put("list", nodes);
        ContractCategoryList.Props props = new ContractCategoryList.Props();
        props.modelCode = "list";

        List<ItemViewObject> rows = open(props).getViewObjects();

        assertEquals(2, rows.size());
        ConversationViewObject first = (ConversationViewObject) rows.get(0);
        assertEquals("Alice", first.title);
        assertEquals("see you", first.content);
        assertEquals(2, first.unReadNum);
        assertEquals("Shop", ((ConversationViewObject) rows.get(1)).title);
    }

    @Test
    public void orderAddonGoesToItsIndex() {
        List<ContentNode> nodes = new ArrayList<>();
        nodes.add(conversation("c1", "Alice", "a", 0));
        nodes.add(conversation("c2", "Bob", "b", 0));
        nodes.add(conversation("c3", "Carol", "c", 0));
        children.put("list", nodes);
        ContractCategoryList.Props props = new ContractCategoryList.Props();
        props.modelCode = "list";
        ContractCategoryList.Item banner = new ContractCategoryList.Item();
        banner.name = "component.message.category.banner";
        banner.index.put("type", "order");
        banner.index.put("value", 1);
        props.addons.add(banner);

        List<ItemViewObject> rows = open(props).getViewObjects();

        assertEquals(4, rows.size());
        assertEquals("component.message.category.banner", rows.get(1).componentName);
        assertTrue(rows.get(2) instanceof ConversationViewObject);
        assertEquals("Bob", ((ConversationViewObject) rows.get(2)).title);
    }

    @Test
    public void timeAddonNewerThanEveryRowGoesFirst() {
        List<ContentNode> nodes = new ArrayList<>();
        nodes.add(conversation("c1", "Alice", "a", 0));
        nodes.add(conversation("c2", "Bob", "b", 0));
        nodes.get(0).viewMap.put("sort.key", 2000L);
        nodes.get(1).viewMap.put("sort.key", 1000L);
        children.put("list", nodes);
        ContractCategoryList.Props props = new ContractCategoryList.Props();
        props.modelCode = "list";
        ContractCategoryList.Item banner = new ContractCategoryList.Item();
        banner.name = "component.message.category.banner";
        banner.index.put("type", "time");
        banner.index.put("anchor", "1970");
        banner.index.put("value", 3000L);
        props.addons.add(banner);

        List<ItemViewObject> rows = open(props).getViewObjects();

        assertEquals(3, rows.size());
        assertEquals("component.message.category.banner", rows.get(0).componentName);
        assertEquals("Alice", ((ConversationViewObject) rows.get(1)).title);
        assertEquals("Bob", ((ConversationViewObject) rows.get(2)).title);
    }

    @Test
    public void conversationRowShowsTitleMessageAndUnreadCount() {
        List<ContentNode> nodes = new ArrayList<>();
        nodes.add(conversation("c1", "Alice", "see you", 2));
        children.put("list", nodes);
        ContractCategoryList.Props props = new ContractCategoryList.Props();
        props.modelCode = "list";
        ConversationViewObject row = (ConversationViewObject) open(props).getViewObjects().get(0);

        ConversationViewHolder holder = new ConversationViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.msgcenter_router_msg_item, null));
        new ComponentConversationItem().onBindViewHolder(holder, row, 0);

        assertEquals("Alice", holder.mTitleView.getText().toString());
        assertEquals("see you", holder.mContentView.getText().toString());
        assertEquals(View.VISIBLE, holder.mNewCountView.getVisibility());
        assertEquals("2", holder.mNewCountView.getText().toString());
    }
}
