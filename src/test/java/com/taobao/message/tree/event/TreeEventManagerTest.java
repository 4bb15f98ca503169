package com.taobao.message.tree.event;

import static org.junit.Assert.assertEquals;

import com.taobao.message.tree.core.model.ContentNode;

import io.reactivex.observers.TestObserver;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Tree events reach a subscriber only for its tree and range: mode 0 all real nodes, mode 1 the node
 * itself, mode 2 nodes whose path leads (past virtual nodes) to the subscribed node; virtual nodes
 * and out-of-range events are dropped, and a forced struct change passes whole.
 */
public class TreeEventManagerTest {

    private static ContentNode node(String id, int virtual) {
        ContentNode node = new ContentNode();
        node.nodeId = id;
        node.computed.put("virtual", virtual);
        return node;
    }

    private static List<String> ids(TreeEvent event) {
        String[] ids = new String[event.getNodeList().size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = event.getNodeList().get(i).getNodeId();
        }
        return Arrays.asList(ids);
    }

    @Test
    public void eventsAreFilteredByTreeAndRange() {
        TreeEventManagerImpl manager = new TreeEventManagerImpl("event-test-user");
        ContentNode a = node("a", 0);
        ContentNode v = node("v", 1);
        ContentNode b = node("b", 0);
        ContentNode folder = node("folder", 0);

        TestObserver<TreeEvent> all = manager.toObservable("1", null, 0).test();
        TestObserver<TreeEvent> self = manager.toObservable("1", "b", 1).test();
        TestObserver<TreeEvent> path = manager.toObservable("1", "folder", 2).test();

        manager.post(new TreeEvent("2", TreeEventEnum.NODE_CHANGED, Collections.singletonList(a), null));
        manager.post(new TreeEvent("1", TreeEventEnum.NODE_CHANGED, Arrays.asList(a, v, b), Arrays.asList(a, v, folder)));

        all.assertValueCount(1);
        assertEquals(Arrays.asList("a", "b"), ids(all.values().get(0)));
        self.assertValueCount(1);
        assertEquals(Collections.singletonList("b"), ids(self.values().get(0)));
        path.assertValueCount(1);
        assertEquals(Collections.singletonList("a"), ids(path.values().get(0)));

        TreeEvent forced = new TreeEvent("1", TreeEventEnum.STRUCT_CHANGED, Collections.singletonList(v), null);
        forced.setForce(true);
        manager.post(forced);
        manager.post(new TreeEvent("1", TreeEventEnum.STRUCT_CHANGED, Collections.singletonList(v), null));
        all.assertValueCount(2);
        assertEquals(Collections.singletonList("v"), ids(all.values().get(1)));
        self.assertValueCount(1);
    }

    @Test
    public void aNodeWithoutAVirtualEntryIsInRange() {
        TreeEventManagerImpl manager = new TreeEventManagerImpl("event-test-user");
        TestObserver<TreeEvent> all = manager.toObservable("1", null, 0).test();
        ContentNode plain = new ContentNode();
        plain.nodeId = "plain";
        manager.post(new TreeEvent("1", TreeEventEnum.NODE_CHANGED, Collections.singletonList(plain), null));
        all.assertValueCount(1);
        assertEquals(Collections.singletonList("plain"), ids(all.values().get(0)));
    }

    @Test
    public void aForcedStructChangeWithoutNodesKeepsTheStreamOpen() {
        TreeEventManagerImpl manager = new TreeEventManagerImpl("event-test-user");
        TestObserver<TreeEvent> all = manager.toObservable("1", null, 0).test();
        TreeEvent forced = new TreeEvent("1", TreeEventEnum.STRUCT_CHANGED, null, null);
        forced.setForce(true);
        manager.post(forced);
        manager.post(new TreeEvent("1", TreeEventEnum.NODE_CHANGED, Collections.singletonList(node("a", 0)), null));
        all.assertNoErrors();
        all.assertValueCount(1);
    }
}
