package com.taobao.message.chat.component.messageflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.order.OrderMessageConverter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Type-101 messages go through the chat's converters: an order card (localExt subType "order" with
 * its orderInfo) becomes an order view with the card data, bound through changeLayoutInfo; any
 * other text message is left to the next converter.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMessageConvertTest {

    private final ConvertContext context = new ConvertContext("1001", "im_bc", null, null, null);

    @Before
    public void setUp() {
        MessageViewConverter.configMessage(101, Collections.<ITypeMessageConverter>singletonList(new OrderMessageConverter()));
    }

    private static Message textMessage(Map<String, Object> localExt) {
        Message message = new Message();
        message.setMsgType(101);
        Map<String, Object> original = new HashMap<>();
        original.put("text", "hello");
        message.setOriginalData(original);
        message.setExt(new HashMap<>());
        message.setLocalExt(localExt);
        return message;
    }

    private static Map<String, Object> orderExt() {
        Map<String, Object> localExt = new HashMap<>();
        localExt.put("subType", "order");
        localExt.put("orderInfo", "{\"orderId\":3301,\"createTime\":\"2026-12-01 10:00\",\"firstItemUrl\":\"//img/a.png\","
                + "\"firstItemName\":\"Green tea\",\"totalQuantity\":5,\"totalPrice\":\"12.50\"}");
        return localExt;
    }

    @Test
    public void orderCardBecomesOrderView() {
        Message message = textMessage(orderExt());
        MessageVO<Object> vo = new MessageVO<>();

        assertTrue(MessageViewConverter.convert(message, context, vo));

        assertEquals(OrderMessageConverter.ORDER_MSG_TYPE, vo.msgType);
        assertFalse(vo.needBubble);
        JSONObject card = (JSONObject) message.getViewMap().get("pelritoConvertData");
        assertEquals("Green tea", card.get("itemTitle"));
        assertEquals(5, card.get("itemQuantity"));
        assertEquals("12.50", card.get("totalPrice"));
        assertEquals("3301", card.get("orderId"));
        assertEquals("bc", message.getLocalExt().get("convertFrom"));
    }

    @Test
    public void changeLayoutInfoRebindsCardFieldsFromTheOrder() {
        Map<String, Object> localExt = orderExt();
        JSONObject layout = new JSONObject();
        layout.put("itemTitle", "${firstItemName} x${totalQuantity}");
        layout.put("unknownKey", "ignored");
        localExt.put("changeLayoutInfo", layout);
        Message message = textMessage(localExt);

        assertTrue(MessageViewConverter.convert(message, context, new MessageVO<>()));

        JSONObject card = (JSONObject) message.getViewMap().get("pelritoConvertData");
        assertEquals("Green tea x5", card.get("itemTitle"));
        assertFalse(card.containsKey("unknownKey"));
    }

    @Test
    public void plainTextIsLeftToTheNextConverter() {
        Message message = textMessage(new HashMap<>());
        MessageVO<Object> vo = new MessageVO<>();

        assertFalse(MessageViewConverter.convert(message, context, vo));

        assertEquals(0, vo.msgType);
        assertTrue(vo.needBubble);
        assertFalse(message.getLocalExt().containsKey("convertFrom"));
    }
}
