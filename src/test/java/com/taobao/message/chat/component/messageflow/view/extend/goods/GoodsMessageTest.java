package com.taobao.message.chat.component.messageflow.view.extend.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard.RecognizeGoodsHandler;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Goods in the chat: a text holding a goods link becomes a text whose links the text view's goods
 * handler shows as goods cards, other texts go on to the next converter; the pictures of a page's
 * shared goods cards are preloaded before the page goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsMessageTest {

    private static Message message(int type, Map<String, Object> data) {
        Message message = new Message();
        message.setMsgType(type);
        message.setOriginalData(data);
        message.setExt(new HashMap<String, Object>());
        message.setLocalExt(new HashMap<String, Object>());
        return message;
    }

    private static Message text(String text, String... urls) {
        Map<String, Object> data = new HashMap<>();
        data.put("text", text);
        data.put("urls", Arrays.asList(urls));
        return message(101, data);
    }

    @Test
    public void aTextWithAGoodsLinkShowsAsGoodsCards() {
        String link = "https://item.taobao.com/item.htm?id=5501";
        Message goods = text("look " + link, link);
        MessageVO vo = new MessageVO();
        UrlGoodsMessageConverter converter = new UrlGoodsMessageConverter();

        assertTrue(converter.convert(goods, null, vo));
        assertEquals("look " + link, ((Text) vo.content).text);
        assertTrue(new RecognizeGoodsHandler(RuntimeEnvironment.getApplication(), "im_cc")
                .needRecognize(NewMessageExtUtil.getUrlsInExt(goods)));

        assertFalse(converter.convert(text("see https://shop.example/a", "https://shop.example/a"), null, new MessageVO()));
        assertFalse(converter.convert(text("hello"), null, new MessageVO()));
    }

    @Test
    public void aPageGoesOnOnceItsGoodsPicturesAreDone() {
        Map<String, Object> card = new HashMap<>();
        card.put("picUrl", "https://img.example/goods.jpg");
        List<Message> page = Arrays.asList(message(111, card), text("hello"));
        final AtomicInteger calls = new AtomicInteger();
        ShareGoodsImageProcessor processor = new ShareGoodsImageProcessor();

        processor.dealMessageRes(new HashMap<String, Object>(), null, page, (ext, conversation, list) -> calls.incrementAndGet());
        for (int i = 0; i < 100 && calls.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertEquals(1, calls.get());

        processor.dealMessageRes(new HashMap<String, Object>(), null, Arrays.asList(text("hello")), (ext, conversation, list) -> calls.incrementAndGet());
        assertEquals(2, calls.get());
    }
}
