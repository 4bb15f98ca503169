package com.taobao.message.chat.component.messageflow.view.extend.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.brand.OfficialBrandCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.brand.OfficialBrandCardMessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.chat.message.image.Image;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Official account messages: a one-plus-N card (7) becomes a brand card that the brand card view
 * shows, an image or video message (65, 64) the image of its picture, other cards of the set a
 * compat card without a bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialMessageSetConverterTest {

    private static final int[] TYPES = {7, 64, 21012};

    @After
    public void tearDown() {
        for (int type : TYPES) {
            MessageViewConverter.configMessage(type, new ArrayList<ITypeMessageConverter>());
        }
    }

    private static MessageVO convert(int type, Map<String, Object> data) {
        Message message = new Message();
        message.setMsgType(type);
        message.setOriginalData(data);
        message.setLocalExt(new HashMap<String, Object>());
        MessageVO vo = new MessageVO();
        assertTrue(MessageViewConverter.convert(message, null, vo));
        return vo;
    }

    @Test
    public void officialMessagesBecomeTheirCards() {
        OfficialMessageSetConverter converter = new OfficialMessageSetConverter();
        for (int type : TYPES) {
            MessageViewConverter.configMessage(type, converter);
        }
        Map<String, Object> brand = new HashMap<>();
        brand.put("title", "New season");
        brand.put("actionUrl", "https://brand.example/s");
        MessageVO card = convert(7, brand);
        assertEquals("New season", ((OfficialBrandCardContent) card.content).title);
        assertFalse(card.needBubble);
        assertTrue(new OfficialBrandCardMessageView().isSupportType(card));

        Map<String, Object> video = new HashMap<>();
        video.put("url", "https://v.example/a.mp4");
        video.put("pic", "https://v.example/a.jpg");
        video.put("width", 320);
        assertEquals("https://v.example/a.jpg", ((Image) convert(64, video).content).previewUrl);

        MessageVO compat = convert(21012, new HashMap<String, Object>());
        assertTrue(compat.content instanceof OfficialCompatCardContent);
        assertFalse(compat.needBubble);
        assertFalse(new OfficialBrandCardMessageView().isSupportType(compat));
    }
}
