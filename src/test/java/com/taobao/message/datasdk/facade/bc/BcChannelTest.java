package com.taobao.message.datasdk.facade.bc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.taobao.message.datasdk.facade.bc.splitflow.ConversationContext;
import com.taobao.message.datasdk.facade.bc.splitflow.IByPassService;
import com.taobao.message.datasdk.facade.openpoint.impl.MsgArriveChangeConvReceiveTarget;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.launcher.provider.BcEventServiceImpl;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shop-chat channel: its events reach the listeners that joined (none before the first one
 * joins, none after leaving); arriving messages go to the channel's split-flow service once it is
 * registered for the account and channel.
 */
@RunWith(RobolectricTestRunner.class)
public class BcChannelTest {

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IByPassService.class, "bc-user", "im_bc");
    }

    @Test
    public void eventsReachJoinedListeners() {
        BcEventServiceImpl service = new BcEventServiceImpl();
        Event<String> early = Event.obtain("bc", "early", "x");
        service.postEvent(early);

        final List<Event<?>> got = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                got.add(event);
            }
        };
        service.addEventListener(listener);
        Event<String> event = Event.obtain("bc", "dispatch", "y");
        service.postEvent(event);
        service.removeEventListener(listener);
        service.postEvent(Event.obtain("bc", "late", "z"));

        assertEquals(1, got.size());
        assertSame(event, got.get(0));
    }

    @Test
    public void arrivedMessagesGoToTheSplitFlowOnceRegistered() {
        MsgArriveChangeConvReceiveTarget point = new MsgArriveChangeConvReceiveTarget("bc-user", "im_bc");
        List<Message> first = Collections.singletonList(new Message());
        point.onMessageArrive(first);

        final List<List<Message>> handed = new ArrayList<>();
        GlobalContainer.getInstance().register(IByPassService.class, "bc-user", "im_bc", new IByPassService() {
            @Override
            public void changeConversationContext(List<Message> messages) {
                handed.add(messages);
            }

            @Override
            public void changeSendMessageReceiveTarget(SendMessageModel message, Conversation conversation) {
            }

            @Override
            public ConversationContext getByPassDispatchTargetContext(String conversationCode) {
                return null;
            }

            @Override
            public void newChangeConversationContext(String conversationCode, String targetId, String targetNick) {
            }

            @Override
            public void checkNeedByPass(Bundle param, String conversationCode, String targetNick) {
            }
        });
        assertTrue(handed.isEmpty());
        List<Message> second = Collections.singletonList(new Message());
        point.onMessageArrive(second);
        assertEquals(1, handed.size());
        assertSame(second, handed.get(0));
    }
}
