package app.message.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.im.model.IMConversation;
import com.alibaba.wireless.lst.msgcenter.repository.network.NetRequest;
import com.alibaba.wireless.lst.msgcenter.ui.model.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.message.MessageRepository;
import app.message.manager.MessageCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The session list merges IM conversations as they change: a new one is added, a deleted one is
 * dropped, the list is shown newest first and the change is broadcast to the GarsaVex pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionPresenterTest {
    public final List<List<Session>> shown = new ArrayList<>();
    public final List<String> broadcasts = new ArrayList<>();
    public final List<String> results = new ArrayList<>();
    public Context previousContext;
    public BroadcastReceiver receiver;

    @Before
    public void setUp() {
        previousContext = GarsaVex.appContext;
        GarsaVex.appContext = RuntimeEnvironment.getApplication();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("broadcast_event_key_name"));
            }
        };
        LocalBroadcastManager.getInstance(GarsaVex.appContext)
                .registerReceiver(receiver, new IntentFilter("garsavex_broadcast_event_action"));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(GarsaVex.appContext).unregisterReceiver(receiver);
        GarsaVex.appContext = previousContext;
    }

    public static IMConversation conversation(String code, long time, IMConversation.Status status) {
        IMConversation conversation = new IMConversation();
        conversation.conversationCode = code;
        conversation.name = code;
        conversation.time = time;
        conversation.status = status;
        return conversation;
    }

    public ConversationView view() {
        return new ConversationView() {
            @Override
            public void showGroupSessions(List<Session> sessions) {
            }

            @Override
            public void showAllSessions(List<Session> sessions) {
                shown.add(sessions);
            }

            @Override
            public void onMessageReceived(String sessionId, boolean success, String text) {
                results.add(sessionId + " " + success);
            }

            @Override
            public void onReadStatusUpdated(String sessionId) {
            }

            @Override
            public void showError(String message) {
            }
        };
    }

    public static List<String> ids(List<Session> sessions) {
        List<String> ids = new ArrayList<>();
        for (Session session : sessions) {
            ids.add(session.sessionId);
        }
        return ids;
    }

    @Test
    public void changedConversationsAreMergedAndBroadcast() {
        SessionPresenter presenter = new SessionPresenter(view());
        presenter.imSyncer.view.showConversations(Arrays.asList(
                conversation("a", 100, IMConversation.Status.NORMAL),
                conversation("b", 300, IMConversation.Status.NORMAL)));
        assertEquals(Arrays.asList("b", "a"), ids(shown.get(0)));

        presenter.imSyncer.view.showOtherConversations(Arrays.asList(
                conversation("c", 200, IMConversation.Status.NORMAL),
                conversation("b", 300, IMConversation.Status.DELETED)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("c", "a"), ids(shown.get(1)));
        assertEquals(Collections.singletonList("LSTIMConversationChangeNotification"), broadcasts);

        // Nothing changed: no new list, no broadcast.
        presenter.imSyncer.view.showOtherConversations(Collections.singletonList(
                conversation("a", 100, IMConversation.Status.NORMAL)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shown.size());
        assertEquals(1, broadcasts.size());
        assertTrue(presenter.imSessions.size() == 2);
    }

    @Test
    public void removingAGroupSessionDeletesTheGroup() throws Exception {
        final List<String> deleted = new ArrayList<>();
        MessageRepository repository = new MessageRepository(RuntimeEnvironment.getApplication(), "ttid");
        repository.request = new NetRequest(RuntimeEnvironment.getApplication(), "ttid") {
            @Override
            public String getMessageGroups() {
                return "[{\"group\":{\"groupId\":\"g1\"},\"unreadCount\":2,\"firstMessage\":{\"title\":\"Shipped\"}}]";
            }

            @Override
            public boolean updateReadStatus(String groupId) {
                return true;
            }

            @Override
            public boolean deleteMessageGroup(String groupId) {
                deleted.add(groupId);
                return true;
            }
        };
        MessageCenter center = MessageCenter.getInstance();
        MessageRepository previous = center.repository;
        center.repository = repository;
        center.groupCache.clearGroups();
        try {
            new SessionPresenter(view()).removeSession("g1");
            for (int i = 0; i < 500 && results.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Collections.singletonList("g1"), deleted);
            assertEquals(Collections.singletonList("g1 true"), results);
        } finally {
            center.repository = previous;
            center.groupCache.clearGroups();
        }
    }
}
