package app.chat.messageflow.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import app.chat.launcher.ImChatService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The long-press menu's QR item: offered on an image message with a url, not on a text message;
 * its click reports "QRCODE_REG" to the IM navigator and decodes the message's image.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeMenuItemTest {

    @After
    public void tearDown() {
        ImChatService.getInstance().setNavigator(null);
    }

    private static MessageVO message(int type, Map<String, Object> data) {
        Message message = new Message();
        message.setOriginalData(data);
        MessageVO vo = new MessageVO();
        vo.msgType = type;
        vo.originMessage = message;
        return vo;
    }

    @Test
    public void anImageMessageOffersTheItemAndItsClickGoesToTheNavigator() {
        Map<String, Object> image = new HashMap<>();
        image.put("url", "/nonexistent/chat/code.png");
        MessageVO imageMessage = message(102, image);
        Map<String, Object> text = new HashMap<>();
        text.put("text", "hi");

        QrCodeMenuItem item = new QrCodeMenuItem();
        assertTrue(item.check(imageMessage));
        assertFalse(item.check(message(101, text)));
        assertFalse(item.check(message(102, new HashMap<String, Object>())));
        assertEquals(QrCodeMenuItem.ITEM_ID, item.onBind((Message) imageMessage.originMessage).itemId);

        final List<Object[]> opened = new ArrayList<>();
        ImChatService.getInstance().setNavigator((ImChatService.ImNavigator) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ImChatService.ImNavigator.class}, (proxy, method, args) -> {
                    if ("openChatWithData".equals(method.getName())) {
                        opened.add(args);
                    }
                    return null;
                }));
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        item.onCreate(new RuntimeContext(new DynamicContainer(activity, "u1")));
        BubbleEvent<MessageVO> click = new BubbleEvent<>("event.message.msgflow.menuitem.click", imageMessage);
        click.intArg0 = QrCodeMenuItem.ITEM_ID;

        assertTrue(item.handleEvent(click));
        assertEquals(1, opened.size());
        assertSame(activity, (Context) opened.get(0)[0]);
        assertEquals("QRCODE_REG", opened.get(0)[1]);
        assertSame(imageMessage, opened.get(0)[3]);
    }
}
