package com.taobao.message.chat.component.messageflow.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.taobao.message.chat.R;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pool of message rows inflated ahead of use: a registered layout is rendered in the
 * background into the pool of its name and side, a row takes one from there, and an emptied pool
 * refills; a name never registered, or a released pool, gives nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageViewRenderPoolTest {

    @Before
    public void setUp() {
        MessageViewRenderPool.configCallback = null;
        MessageViewRenderPool.nameToTypeMap.clear();
        MessageViewRenderPool.viewPool.clear();
        MessageViewRenderPool.layoutIdPool.clear();
    }

    private static void awaitPool(int key, int size) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ConcurrentLinkedQueue<View> queue = MessageViewRenderPool.viewPool.get(key);
            if (queue != null && queue.size() >= size) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void renderedRowsAreTakenFromThePoolAndRefilled() throws InterruptedException {
        MessageViewRenderPool pool = new MessageViewRenderPool();
        pool.register("mp_chat_item_msg_text_left", MessageViewRenderType.LEFT, R.layout.mp_chat_item_msg_text_left);
        int key = MessageViewRenderPool.nameToTypeMap.get("mp_chat_item_msg_text_left") << 16 | MessageViewRenderType.LEFT.getValue();

        pool.preRender("mp_chat_item_msg_text_left", MessageViewRenderType.LEFT, 2);
        awaitPool(key, 2);

        View first = pool.acquire("mp_chat_item_msg_text_left", MessageViewRenderType.LEFT);
        assertNotNull(first.findViewById(R.id.tv_chat_text));
        assertNotNull(pool.acquire("mp_chat_item_msg_text_left", MessageViewRenderType.LEFT));
        // Taking the last one refills the pool (four rows).
        awaitPool(key, 4);
        assertEquals(4, MessageViewRenderPool.viewPool.get(key).size());

        assertNull(pool.acquire("mp_chat_item_msg_unknown", MessageViewRenderType.LEFT));

        pool.release();
        assertNull(pool.acquire("mp_chat_item_msg_text_left", MessageViewRenderType.LEFT));
    }
}
