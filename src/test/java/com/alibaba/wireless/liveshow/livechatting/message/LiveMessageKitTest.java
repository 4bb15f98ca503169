package com.alibaba.wireless.liveshow.livechatting.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.wireless.liveshow.livechatting.model.LiveMessage;
import com.taobao.taolive.sdk.core.TBLiveRuntime;

import live.chat.LiveChatPresenter;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The live room's comment polling: the first poll goes out at once through the live SDK's comment
 * request, the answered comments reach the listener spread over the server's delay, and the next
 * poll continues from the answered cursor; a comment goes out under the user's id and nick, and not
 * at all from a user id that is no number.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMessageKitTest {

    private static final String QUERY = "mtop.taobao.alive.comment.query";
    private static final String PUBLISH = "mtop.taobao.alive.comment.publish";

    private final List<LiveMessage> messages = new ArrayList<>();
    private LiveMessageKit kit;

    @Before
    public void setUp() {
        MtopStandIn.reset();
        TBLiveRuntime.getInstance().setLoginStrategy(null);
        messages.clear();
    }

    @After
    public void tearDown() {
        if (kit != null) {
            kit.stopFetching();
        }
        MtopStandIn.reset();
    }

    private void settle() {
        for (int i = 0; i < 3; i++) {
            MtopStandIn.awaitCallbacks();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void polledCommentsReachTheListenerAndTheCursorMovesOn() {
        MtopStandIn.put(QUERY, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"comments\":["
                + "{\"publisherId\":7,\"publisherNick\":\"Ann\",\"content\":\"hello\"},"
                + "{\"publisherId\":8,\"publisherNick\":\"Bob\",\"content\":\"hi\"}],"
                + "\"paginationContext\":\"page2\",\"delay\":4000}}");
        kit = new LiveMessageKit();

        kit.loadComments("live-1", new LiveMessageKit.MessageListener() {
            @Override
            public void onMessage(LiveMessage message) {
                messages.add(message);
            }
        });
        settle();

        MtopStandIn.Call first = MtopStandIn.lastCall(QUERY);
        assertNotNull(first);
        assertTrue(first.data, first.data.contains("live-1"));
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        assertEquals(2, messages.size());
        assertEquals("Ann", messages.get(0).from);
        assertEquals("hello", messages.get(0).text);
        assertEquals(8L, messages.get(1).userId);
        assertEquals("page2", kit.paginationContext);
        assertEquals(4000L, kit.delay);
    }

    @Test
    public void aFailedFirstPollWaitsBeforeTheNextOne() {
        MtopStandIn.putError(QUERY, "1.0", "FAIL_SYS_SERVICE_ERROR", "busy");
        kit = new LiveMessageKit();
        kit.loadComments("live-1", null);
        shadowOf(Looper.getMainLooper()).runOneTask();
        MtopStandIn.awaitCallbacks();
        shadowOf(Looper.getMainLooper()).runOneTask();

        assertNotNull(MtopStandIn.lastCall(QUERY));
        assertTrue(kit.handler.hasMessages(1000));
        assertEquals(5000L, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }

    @Test
    public void aCommentGoesOutUnderItsUserIdAndNotFromANonNumericUser() {
        MtopStandIn.put(QUERY, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"delay\":60000}}");
        kit = new LiveMessageKit();
        kit.loadComments("live-1", null);
        settle();

        kit.sendComment("not-a-number", "Ann", "hello");
        settle();
        assertNull(MtopStandIn.lastCall(PUBLISH));

        kit.sendComment("2200", "Ann", "hello");
        settle();
        MtopStandIn.Call publish = MtopStandIn.lastCall(PUBLISH);
        assertNotNull(publish);
        assertTrue(publish.data, publish.data.contains("2200"));
        assertTrue(publish.data, publish.data.contains("Ann"));
        assertEquals("hello", kit.lastMessage.text);
    }

    @Test
    public void aSecondChatConnectStopsTheFirstRoomsPolling() {
        MtopStandIn.put(QUERY, "1.0", "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"delay\":60000}}");
        LiveChatPresenter presenter = new LiveChatPresenter();
        presenter.connect("live-1");
        settle();
        LiveMessageKit first = presenter.messageKit;

        presenter.connect("live-2");
        kit = presenter.messageKit;
        settle();

        assertFalse(first.handler.hasMessages(1000));
        assertTrue(kit.handler.hasMessages(1000));
    }
}
