package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * A Weex card is rewritten to the card its template address names, takes the PelriTo template that
 * card's url maps to and shows the text configured for its type; a card of an unknown address keeps
 * its url and type and, with no text for its type, is left to the degrade view.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexMessageConverterTest {

    @After
    public void tearDown() {
        Env.setDefaultConfig("msgtype_2_text", "{}");
    }

    private static Message weexCard(int type, String url) {
        Map<String, Object> data = new HashMap<>();
        data.put("wxTplUrl", url);
        Message message = new Message();
        message.setMsgType(type);
        message.setOriginalData(data);
        return message;
    }

    @Test
    public void aKnownCardIsRewrittenAndAnUnknownOneLeftToTheDegradeView() {
        Env.setDefaultConfig("msgtype_2_text", "{\"110\":\"Update to see this card\"}");
        WeexMessageConverter converter = new WeexMessageConverter();
        DXCompatAdvMessageConvert dxCompat = new DXCompatAdvMessageConvert();

        Message card = weexCard(110, "https://market.m.taobao.com/app/tb-chatting/feed-cards/weitao?id=1");
        MessageVO vo = new MessageVO();
        vo.msgType = 110;
        assertTrue(converter.convert(card, null, vo));
        dxCompat.onConvertBodyAfter(card, null, vo);
        assertEquals("Update to see this card", ((Text) vo.content).text);
        assertEquals("https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native",
                card.getOriginalData().get("wxTplUrl"));
        assertEquals("market.m.taobao.com/app/tb-chatting/feed-cards/weitao", card.getOriginalData().get("wxIdentity"));
        assertEquals(50001, vo.msgType);
        assertEquals("1", card.getLocalExt().get("isCard"));

        Message other = weexCard(141, "https://shop.example/cards/notice");
        MessageVO otherVo = new MessageVO();
        otherVo.msgType = 141;
        assertFalse(converter.convert(other, null, otherVo));
        dxCompat.onConvertBodyAfter(other, null, otherVo);
        assertNull(otherVo.content);
        assertEquals("https://shop.example/cards/notice", other.getOriginalData().get("wxTplUrl"));
        assertEquals(141, otherVo.msgType);
        assertEquals("0", other.getLocalExt().get("isCard"));
    }
}
