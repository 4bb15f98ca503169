package com.taobao.message.chat.component.messageflow.view.extend.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.newmsgbody.DefaultDynamicCardMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A dynamic card (type 129) gets its card body as content; one without content is left to the
 * next converter.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicMessageConverterTest {

    @Test
    public void cardBodyBecomesContent() {
        DynamicMessageConverter converter = new DynamicMessageConverter();
        assertTrue(converter.isSupport(129));
        assertFalse(converter.isSupport(503));

        Message message = new Message();
        message.setMsgType(129);
        message.setOriginalData(Collections.<String, Object>singletonMap("opType", "add"));
        MessageVO vo = new MessageVO();
        assertTrue(converter.convert(message, null, vo));
        assertEquals("add", ((DefaultDynamicCardMsgBody) vo.content).getOpType());

        MessageVO empty = new MessageVO();
        assertFalse(converter.convert(new Message(), null, empty));
        assertNull(empty.content);
    }
}
