package com.taobao.taolive.sdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.interfaces.ILoginStrategy;
import com.taobao.taolive.sdk.model.message.ChatMessage;
import com.taobao.taolive.sdk.model.message.LiveEndMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopStandIn;

/**
 * The live room's message provider: power messages reach the room's listener as its types, text
 * messages and fetched comments fill the chat pool, and the viewer's own comments are left out of
 * every page but the first.
 */
@RunWith(RobolectricTestRunner.class)
public class TBMessageProviderTest {

    private static final String COMMENTS = "mtop.taobao.alive.comment.query";

    private final List<String> received = new ArrayList<>();
    private TBMessageProvider provider;

    @Before
    public void setUp() {
        MtopStandIn.reset();
        provider = new TBMessageProvider(0, "topic1", new TBMessageProvider.IMessageListener() {
            @Override
            public void onMessageReceived(int type, Object object) {
                received.add(type + (object instanceof LiveEndMessage ? " end" : ""));
            }
        });
    }

    @After
    public void tearDown() {
        provider.exitChatRoom();
        MtopStandIn.reset();
        TBLiveRuntime.getInstance().release();
    }

    private static PowerMessage message(int type, String data) {
        PowerMessage message = new PowerMessage();
        message.type = type;
        message.data = data.getBytes();
        return message;
    }

    @Test
    public void powerMessagesReachTheRoomAsItsTypesAndTextsFillThePool() {
        provider.dispatchPowerMessage(message(10001, "{\"type\":\"endLiveVideo\"}"));
        provider.dispatchPowerMessage(message(10002, "{\"type\":\"liveVideoStreamBreak\"}"));
        TextPowerMessage text = new TextPowerMessage();
        text.text = "hello";
        text.from = "nick";
        text.timestamp = 7;
        provider.dispatchPowerMessage(text);
        provider.addPowerMessageInterceptor(new TBMessageProvider.IPowerMessageInterceptor() {
            @Override
            public boolean onInterceptPowerMessage(PowerMessage powerMessage) {
                return powerMessage.type == 20005;
            }
        });
        provider.dispatchPowerMessage(message(20005, "grid"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[100, 1004 end, 101, 1006, 1000]", received.toString());
        ChatMessage chat = provider.getMessagesFromPool(0, 10).get(0);
        assertEquals("hello", chat.mContent);
        assertEquals("nick", chat.mUserNick);
        assertNull(provider.getMessagesFromPool(0, 10));
    }

    @Test
    public void fetchedCommentsFillThePoolLeavingOutTheViewersOwnAfterTheFirstPage() throws Exception {
        TBLiveRuntime.getInstance().setLoginStrategy(new ILoginStrategy() {
            public String getNick() { return "me"; }
            public String getUserId() { return "1"; }
            public String getSid() { return null; }
        });
        MtopStandIn.put(COMMENTS, "1.0", "{\"comments\":[{\"publisherNick\":\"me\",\"content\":\"mine\",\"timestamp\":1},"
                + "{\"publisherNick\":\"other\",\"content\":\"theirs\",\"timestamp\":2}],\"paginationContext\":\"p1\",\"delay\":60000}");
        provider.startGetNewMessage();
        List<ChatMessage> first = awaitPool();
        assertEquals(2, first.size());
        assertEquals("mine", first.get(0).mContent);
        assertTrue(MtopStandIn.lastCall(COMMENTS).data.contains("topic1"));

        MtopStandIn.reset();
        MtopStandIn.put(COMMENTS, "1.0", "{\"comments\":[{\"publisherNick\":\"me\",\"content\":\"mine2\",\"timestamp\":3},"
                + "{\"publisherNick\":\"other\",\"content\":\"theirs2\",\"timestamp\":4}],\"paginationContext\":\"p2\"}");
        provider.resumeGetNewMessage();
        List<ChatMessage> next = awaitPool();
        assertTrue(MtopStandIn.lastCall(COMMENTS).data.contains("p1"));
        assertEquals(1, next.size());
        assertEquals("theirs2", next.get(0).mContent);
        assertEquals(60000, provider.mMsgDelayTime);
    }

    private List<ChatMessage> awaitPool() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            MtopStandIn.awaitCallbacks();
            shadowOf(Looper.getMainLooper()).idle();
            List<ChatMessage> messages = provider.getMessagesFromPool(0, 10);
            if (messages != null) {
                return messages;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no comments fetched");
    }
}
