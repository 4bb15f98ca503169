package app.chat.messageflow.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import app.chat.launcher.ImChatService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An image message whose picture carries a direct trace: its bubble shows the "enter" tool bar,
 * and a tap on it opens the trace's page through the IM navigator with the chat's spm added.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageMessageViewTest {

    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // A picker that holds no pictures.
        GlobalContainer.getInstance().register(MediaPicker.class, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MediaPicker.class}, (proxy, method, args) -> null));
        ImChatService.getInstance().setNavigator((ImChatService.ImNavigator) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ImChatService.ImNavigator.class}, (proxy, method, args) -> {
                    if ("openProfile".equals(method.getName())) {
                        opened.add((String) args[1]);
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(MediaPicker.class);
        ImChatService.getInstance().setNavigator(null);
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
        assertEquals(1, opened.size());
        assertTrue(opened.get(0), opened.get(0).startsWith("https://shop.example.com/detail?imfrom=im&imtraceid=t1&spm="));
    }
}
