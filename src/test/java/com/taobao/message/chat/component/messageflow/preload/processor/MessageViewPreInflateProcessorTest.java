package com.taobao.message.chat.component.messageflow.preload.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A loaded page of messages has the message list's rows inflated ahead: each message counts for
 * its side (system tips in the centre), and each side's row layout is rendered into the pool, at
 * least five rows each.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageViewPreInflateProcessorTest {

    // rows an earlier chat page inflated ahead stay in the shared pool
    @Before
    @After
    public void tearDown() {
        MessageViewRenderPool.configCallback = null;
        MessageViewRenderPool.nameToTypeMap.clear();
        MessageViewRenderPool.viewPool.clear();
        MessageViewRenderPool.layoutIdPool.clear();
    }

    private static Message message(String id, int type, int direction) {
        Message message = new Message(new MsgCode(id, id));
        message.setMsgType(type);
        message.setExt(new HashMap<String, Object>());
        message.getExt().put(MessageExtUtil.KEY_DIRECTION, direction);
        return message;
    }

    private static ConcurrentLinkedQueue<View> awaitPool(String name, MessageViewRenderType type, int size) throws InterruptedException {
        ConcurrentLinkedQueue<View> queue = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Integer nameType = MessageViewRenderPool.nameToTypeMap.get(name);
            queue = nameType == null ? null : MessageViewRenderPool.viewPool.get(nameType << 16 | type.getValue());
            if (queue != null && queue.size() >= size) {
                break;
            }
            Thread.sleep(10);
        }
        return queue;
    }

    @Test
    public void aLoadedPageHasItsRowsInflatedAhead() throws InterruptedException {
        MessageViewPreInflateProcessor processor = new MessageViewPreInflateProcessor();
        ArrayList<Message> page = new ArrayList<>(Arrays.asList(message("m1", 101, MessageExtUtil.Direction.RECEIVE.getValue()),
                message("m2", 101, MessageExtUtil.Direction.SEND.getValue()), message("m3", 106, MessageExtUtil.Direction.RECEIVE.getValue())));
        processor.dealMessageRes(new HashMap<String, Object>(), null, page, null);

        ConcurrentLinkedQueue<View> center = awaitPool("mp_chat_item_msg_center", MessageViewRenderType.CENTER, 5);
        assertEquals(1, processor.messageWrapHolderTypeCount.get(MessageViewPreInflateProcessor.DIRECTION_CENTER));
        assertEquals(1, processor.messageWrapHolderTypeCount.get(MessageExtUtil.Direction.RECEIVE.getValue()));
        assertEquals(5, center.size());
        assertNotNull(center.peek().findViewById(R.id.mp_chat_item_time));
        assertEquals(5, awaitPool("mp_chat_item_msg_left", MessageViewRenderType.LEFT, 5).size());
        assertNotNull(awaitPool("mp_chat_item_msg_right", MessageViewRenderType.RIGHT, 5).peek().findViewById(R.id.mp_chat_item_star_comm));
    }
}
