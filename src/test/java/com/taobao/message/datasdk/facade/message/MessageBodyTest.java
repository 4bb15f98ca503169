package com.taobao.message.datasdk.facade.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.BcTemplateMessageHandler;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.param.CommentParam;
import com.taobao.message.launcher.init.dependency.NewMessageSummaryUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Message contents as the data SDK builds them and reads them back: the conversation list's
 * summary of each type, and bc template messages unpacked into the message they carry.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBodyTest {

    private static Message message(int type, Map<String, Object> originalData) {
        Message message = new Message();
        message.setMsgType(type);
        message.setOriginalData(originalData);
        message.setExt(new HashMap<String, Object>());
        message.setLocalExt(new HashMap<String, Object>());
        return message;
    }

    private static Message sent(SendMessageModel model) {
        return message(model.getMsgType(), model.getOriginalData());
    }

    @Test
    public void summariesReadEachTypesContent() {
        NewMessageSummaryUtil util = new NewMessageSummaryUtil("u1", "cc");

        ActivePart part = new ActivePart();
        part.index = 0;
        part.length = 2;
        Message system = NewMessageBuilder.createSystemMessage("对方已添加你", null, Collections.singletonList(part), "c1");
        system.setSummary(null);
        assertEquals("对方已添加你", util.getMessageSummary(system));

        CommentParam comment = new CommentParam();
        comment.setText("@Ann nice");
        assertEquals("@Ann nice", util.getMessageSummary(sent(SendMessageBuilder.createCommentMessage(comment, "c1"))));

        Map<String, Object> sticker = new HashMap<>();
        sticker.put("name", "微笑");
        assertEquals("[微笑]", util.getMessageSummary(message(103, sticker)));

        Map<String, Object> header = new HashMap<>();
        header.put("summary", "订单已发货");
        header.put("title", "物流");
        Map<String, Object> card = new HashMap<>();
        card.put("header", header);
        assertEquals("订单已发货", util.getMessageSummary(message(503, card)));
        assertEquals("物流", util.getMessageSummary(message(129, card)));
        assertEquals("[卡片]", util.getMessageSummary(message(503, new HashMap<String, Object>())));
        assertEquals("订单已发货", util.getMessageSummary(message(109, card)));
        assertEquals("[视频]", util.getMessageSummary(message(105, new HashMap<String, Object>())));
    }

    @Test
    public void bcTemplateUnpacksOnlyTemplate20015() {
        Map<String, Object> template = new HashMap<>();
        template.put("id", 20015);
        template.put("data", "{\"body\":{\"tempId\":101,\"templateData\":{\"text\":\"到货了\"}}}");
        Map<String, Object> data = new HashMap<>();
        data.put("template", template);
        Message bc = message(503, data);

        Map<String, Object> other = new HashMap<>(template);
        other.put("id", 20016);
        Map<String, Object> otherData = new HashMap<>();
        otherData.put("template", other);
        Message kept = message(503, otherData);

        List<Message> result = new BcTemplateMessageHandler("u1", "bc").handleMessage(java.util.Arrays.asList(bc, kept));

        assertEquals(101, result.get(0).getMsgType());
        assertEquals("到货了", result.get(0).getOriginalData().get("text"));
        assertEquals("bc", result.get(0).getLocalExt().get("convertFrom"));
        assertEquals(503, result.get(1).getMsgType());
        assertTrue(result.get(1).getLocalExt().isEmpty());
    }
}
