package app.chat.messageflow.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.image.Image;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import com.alibaba.wireless.lstretailer.launch.job.PostedJobsTest;
import start.PageLinksTest;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An image message whose picture carries a direct trace: its bubble shows the "enter" tool bar,
 * and a tap on it opens the trace's page through the IM navigator (IMJob's, after the program's start)
 * with the chat's spm added.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMessageViewTest {

    @Before
    public void start() throws InterruptedException {
        // the program's start: IMJob starts the message SDK (which registers its media picker) and
        // registers the IM navigator
        PostedJobsTest.startWithTheAppKey();
    }

    @After
    public void tearDown() throws Exception {
        PostedJobsTest.undoImJob();
        new PageLinksTest().reset();
        ImageMessageView.localPathCache.evictAll();
    }

    @Test
    public void aTracedImageShowsItsToolBarThatOpensTheTracePage() {
        String picture = "/nonexistent/chat/picture.png";
        Map<String, Object> data = new HashMap<>();
        data.put("url", picture);
        JSONObject trace = new JSONObject();
        trace.put("type", "IMAGE_DIRECT");
        trace.put("detailUrl", "https://shop.example.com/detail?imfrom=im&imtraceid=t1");
        Map<String, Object> localExt = new HashMap<>();
        localExt.put("LSTKeyImageTraceLocal", trace);
        Message message = new Message();
        message.setCode(new MsgCode("m1", "c1"));
        message.setOriginalData(data);
        message.setLocalExt(localExt);
        MessageVO<Image> vo = new MessageVO<>();
        vo.msgType = 102;
        vo.content = new Image(picture, 300, 200);
        vo.originMessage = message;

        ImageMessageView view = new ImageMessageView();
        ImageMessageView.ImageViewHolder holder = view.onCreateContentHolder(new RelativeLayout(RuntimeEnvironment.getApplication()), 0);
        view.onBindContentHolder(holder, vo, 0);

        assertEquals(View.VISIBLE, holder.toolBar.getVisibility());
        assertEquals("立即进入", holder.openText.getText().toString());
        assertTrue(holder.contentImage.getLayoutParams().width > 0);

        holder.toolBar.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String page = opened.getData().toString();
        assertTrue(page, page.startsWith("https://shop.example.com/detail?imfrom=im&imtraceid=t1&spm="));
    }
}
