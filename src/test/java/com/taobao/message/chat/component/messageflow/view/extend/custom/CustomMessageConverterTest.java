package com.taobao.message.chat.component.messageflow.view.extend.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.message.chat.component.mergeforward.MergeForward;
import com.taobao.message.chat.component.messageflow.data.LoadingMessageHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHint;
import com.taobao.message.chat.component.messageflow.view.extend.custom.videovoicechathint.VideoVoiceChatHint;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom messages (type 109) are converted by the handler of their custom sub-type, which picks
 * their content and flow item; an unknown sub-type keeps no content and shows degraded.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomMessageConverterTest {

    private final CustomMessageConverter converter = new CustomMessageConverter();

    private static Message custom(int customType) {
        Message message = new Message();
        message.setMsgType(109);
        Map<String, Object> data = new HashMap<>();
        data.put("customType", customType);
        message.setOriginalData(data);
        return message;
    }

    private MessageVO convert(Message message) {
        MessageVO vo = new MessageVO();
        vo.originMessage = message;
        vo.msgType = message.getMsgType();
        assertTrue(converter.isSupport(vo.msgType));
        assertTrue(converter.convert(message, null, vo));
        return vo;
    }

    @Test
    public void subTypePicksContentAndItem() {
        MessageVO voice = convert(custom(102));
        assertEquals(102, ((VideoVoiceChatHint) voice.content).getCustomMsgExtType());
        assertEquals("component.message.flowItem.voicehint", CustomMsgHandler.getItemName(voice, 102));

        MessageVO lastView = convert(custom(104));
        assertEquals("component.message.flowItem.lastviewhint",
                CustomMsgHandler.getItemName(lastView, ((LastViewHint) lastView.content).getCustomMsgExtType()));

        assertTrue(convert(custom(103)).content instanceof MergeForward);
    }

    @Test
    public void loadingRowAndUnknownSubTypeShowNoReadState() {
        Message loading = (Message) new LoadingMessageHelper().createLoadingMessage(null).originMessage;
        MessageVO loadingVO = convert(loading);
        assertFalse(loadingVO.needReadStatus);

        MessageVO unknown = convert(custom(999));
        assertNull(unknown.content);
        assertFalse(unknown.needReadStatus);
        assertEquals("component.message.flowItem.degrade", CustomMsgHandler.getItemName(unknown, 999));
    }
}
