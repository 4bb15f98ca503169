package com.taobao.message.chat.component.messageflow.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The message resource preloader: a loaded page waits until the avatar processor and the
 * processors of its message types have prepared it, then goes on once, as it was; a processor
 * that never answers holds it up for about a second only.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageResProcessorManagerTest {

    private static Message message(int type) {
        Message message = new Message();
        message.setMsgType(type);
        return message;
    }

    private final List<List<Message>> handedOn = new CopyOnWriteArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);

    private void load(MessageResProcessorManager manager, List<Message> page) throws InterruptedException {
        manager.syncDealMessageRes(new Conversation(), new HashMap<String, Object>(), page, messages -> {
            handedOn.add(messages);
            done.countDown();
        });
        assertTrue(done.await(3, TimeUnit.SECONDS));
        Thread.sleep(200);
    }

    @Test
    public void aPageGoesOnOnceItsProcessorsArePrepared() throws Exception {
        MessageResProcessorManager manager = new MessageResProcessorManager();
        List<List<Message>> images = new CopyOnWriteArrayList<>();
        List<List<Message>> avatars = new CopyOnWriteArrayList<>();
        manager.putProcessor((context, conversation, list, callBack) -> {
            images.add(list);
            callBack.onMessageResResult(context, conversation, list);
        }, "65");
        manager.putProcessor((context, conversation, list, callBack) -> {
            avatars.add(list);
            callBack.onMessageResResult(context, conversation, list);
        }, "avatorProcessor");

        Message text = message(101);
        Message image = message(65);
        List<Message> page = Arrays.asList(text, image);
        load(manager, page);

        assertEquals(Collections.singletonList(Collections.singletonList(image)), images);
        assertEquals(Collections.singletonList(page), avatars);
        assertEquals(1, handedOn.size());
        assertSame(page, handedOn.get(0));
        assertTrue(manager.messageItemMap.isEmpty());
    }

    @Test
    public void aSilentProcessorHoldsThePageUpForAboutASecond() throws Exception {
        MessageResProcessorManager manager = new MessageResProcessorManager();
        manager.putProcessor((context, conversation, list, callBack) -> {
        }, "65");

        List<Message> page = new ArrayList<>(Collections.singletonList(message(65)));
        long start = System.currentTimeMillis();
        load(manager, page);

        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(1, handedOn.size());
        assertSame(page, handedOn.get(0));
    }
}
