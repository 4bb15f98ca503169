package app.chat.messageflow.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.alibaba.wireless.lstretailer.launch.job.PostedJobsTest;
import start.PageLinksTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The long-press menu's QR item: offered on an image message with a url, not on a text message;
 * its click, after the program's start (IMJob registers the IM navigator), reports the decode to the
 * tracking as the navigator does, and decodes the message's image.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeMenuItemTest {

    @Before
    public void start() throws InterruptedException {
        PostedJobsTest.startWithTheAppKey();
    }

    @After
    public void tearDown() throws Exception {
        PostedJobsTest.undoImJob();
        new PageLinksTest().reset();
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
    public void anImageMessageOffersTheItemWhoseClickTheNavigatorReports() {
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

        UTTracker.clearSentEvents();
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        item.onCreate(new RuntimeContext(new DynamicContainer(activity, "u1")));
        BubbleEvent<MessageVO> click = new BubbleEvent<>("event.message.msgflow.menuitem.click", imageMessage);
        click.intArg0 = QrCodeMenuItem.ITEM_ID;

        assertTrue(item.handleEvent(click));
        // IMJob's navigator reports the decode as a click on the conversation page
        List<String> clicks = new ArrayList<>();
        for (Map<String, String> hit : UTTracker.getSentEvents()) {
            clicks.add(hit.get(UTHitBuilders.FIELD_ARG1));
        }
        assertTrue(clicks.toString(), clicks.contains("Page_LST_msg_conversation_Button-Message_Decode"));
    }
}
