/*
 * Rewrites template-card messages of type 110 to point at a configured Weex card. compatConvert
 * builds a WeexCardMsgBody from the message's original data and reduces its template URL to a
 * host+path tag. It then looks that tag up in a JSON table, which comes from the config center
 * with DEFAULT_CONFIG or MOCK_CONFIG as the fallback. On a hit, it stores the tag in the body's
 * wxData and sets the body's identity and display name. It also replaces the template URL with the
 * entry's weexUrl and passes the whole entry on as wxOpt. On a miss or a parse failure, it leaves
 * the body alone.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.WeexCardMsgBody;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class WeexConvertMessageHelper {

    /**
     * Key added to the JSON written into wxData; its value is the tag that matched a table entry.
     */
    public static final String KEY_CARD_TAG = "cardTagKey";
    /**
     * Config-center key whose value is parsed as the lookup table in compatConvert, in place of
     * the built-in strings.
     */
    public static final String ORANGE_KEY_CARD_MAP = "noticeCardMapTable";
    /**
     * Built-in table used as the fallback when the environment is online. It is a JSON object
     * keyed by template host followed by path, with no scheme and no query. Each entry has
     * weexUrl, width and height. compatConvert reads only weexUrl itself; width and height reach
     * the card only through the entry string stored as wxOpt.
     */
    public static final String DEFAULT_CONFIG = "{\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/weitao\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 280\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/interactchat/index.html\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"h5.m.taobao.com/js/chatting/redPacketRain_\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/ssr\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/packet\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/add-group-card/pages/index\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-2.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/alipayredcard/index.html\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/chatting-guide/pages/huixue-xiaoxi\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/snapup\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/inadvance\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/chatting/group-purchase.html\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/index\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-f-2.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 450\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/heigtcard2\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_f_2_1.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 290\n" +
            "    },\n" +
            "    \"g.alicdn.com/tmall-wireless/txb-exchange/0.0.3/guide-binding/native.js\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card-h-1.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 290\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n" +
            "        \"weexUrl\": \"https://market.m.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 280\n" +
            "    }\n" +
            "}";
    /**
     * Same keys and sizes as DEFAULT_CONFIG; only the host in weexUrl differs. It is the fallback
     * whenever Env.getType() is not Env.ENV_ONLINE.
     */
    public static final String MOCK_CONFIG = "{\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/weitao\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 280\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/interactchat/index.html\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"h5.m.taobao.com/js/chatting/redPacketRain_\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/ssr\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 170\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/packet\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/add-group-card/pages/index\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-2.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/alipayredcard/index.html\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/chatting-guide/pages/huixue-xiaoxi\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-b-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 190\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/snapup\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/feed-cards/inadvance\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/chatting/group-purchase.html\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-c-1.html?wh_ttid=native\",\n" +
            "        \"width\": 480,\n" +
            "        \"height\": 230\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/index\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-f-2.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 450\n" +
            "    },\n" +
            "    \"market.m.taobao.com/app/tb-chatting/fenduichattingcard-guild1/pages/heigtcard2\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_f_2_1.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 290\n" +
            "    },\n" +
            "    \"g.alicdn.com/tmall-wireless/txb-exchange/0.0.3/guide-binding/native.js\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card-h-1.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 290\n" +
            "    },\n" +
            "    \"market.m.taobao.com/apps/market/msgrax/card_group_notice.html\": {\n" +
            "        \"weexUrl\": \"https://market.wapa.taobao.com/apps/market/msgrax/card_group_notice_new.html?wh_ttid=native\",\n" +
            "        \"width\": 488,\n" +
            "        \"height\": 280\n" +
            "    }\n" +
            "}";

    /**
     * 按卡片模板地址（host + path）查找卡片配置，命中时把消息体改写为对应的 Weex 卡片
     */
    public static Message compatConvert(Message message) {
        // Only type 110 is examined; every other message is returned without being read further. A
        // null message throws here.
        if (message.getMsgType() == 110) {

            // The body is wrapped from the raw original data, so all later reads and writes go
            // through this wrapper rather than through the message itself.
            WeexCardMsgBody weexCardMsg = new WeexCardMsgBody(message.getOriginalData());

            // cardConfig stays null unless a table entry is found, and that null is what stops the
            // rewrite below. cardTag starts empty so it is never null, even when no template URL
            // is present.
            String cardTag = "";
            String cardConfig = null;
            // Without a template URL there is nothing to match, so the message is returned as it
            // came in.
            if (!TextUtils.isEmpty(weexCardMsg.getWxTplUrl())) {
                Uri parseUri = Uri.parse(weexCardMsg.getWxTplUrl());
                // The scheme and query are dropped, so a URL with host H, path /P and any query
                // string yields the tag H/P. URLs that differ only in their query therefore share
                // one entry. A missing host or path is concatenated as the text null, and the
                // resulting tag matches no built-in key.
                cardTag = parseUri.getHost() + parseUri.getPath();
                // A value from the config center is used first. The fallback is DEFAULT_CONFIG
                // when Env.getType() is Env.ENV_ONLINE and MOCK_CONFIG otherwise.
                String cardConf = ConfigCenterManager.getBusinessConfig(ORANGE_KEY_CARD_MAP,
                        Env.getType() == Env.ENV_ONLINE ? DEFAULT_CONFIG : MOCK_CONFIG);
                // Any exception from parsing the table or reading the entry is caught. Because
                // cardConfig is then still null, the body is not rewritten.
                try {
                    //红包雨地址带有后缀，统一按前缀查找
                    if (!TextUtils.isEmpty(cardTag) && cardTag.contains("h5.m.taobao.com/js/chatting/redPacketRain_")) {
                        // The red-packet-rain key is the one key in the tables that is a prefix
                        // rather than a full host+path. Any tag containing it is collapsed to
                        // exactly that key, so every suffix after the underscore finds the same
                        // entry.
                        cardTag = "h5.m.taobao.com/js/chatting/redPacketRain_";
                    }
                    // The entry is read back as a JSON string rather than an object. An unknown
                    // tag gives null, so the rewrite is skipped.
                    cardConfig = JSON.parseObject(cardConf).getString(cardTag);

                } catch (Exception e) {
                    // The failure is only printed, and compatConvert carries on to return the
                    // message unconverted.
                    e.printStackTrace();
                }
                //特殊字段处理
                if (!TextUtils.isEmpty(cardConfig)) {
                    //增加卡片标记
                    JSONObject weexData = JSON.parseObject(JSON.toJSONString(weexCardMsg));
                    // weexData is a JSON copy of the whole body taken before any setter below
                    // runs. It therefore carries the incoming template URL, identity and display
                    // name, plus the matched tag under KEY_CARD_TAG.
                    weexData.put(KEY_CARD_TAG, cardTag);
                    // wxData is replaced wholesale by that copy, not merged with earlier content.
                    weexCardMsg.setWxData(weexData.toJSONString());
                    // The identity is the same tag used for the lookup. For the red-packet-rain
                    // case, that is the shortened prefix key, not the full host+path.
                    weexCardMsg.setWxIdentity(cardTag);
                    // The message summary becomes the display name. The next two setters replace
                    // the template URL with the entry's weexUrl and store the full entry string,
                    // width and height included, as wxOpt.
                    weexCardMsg.setWxDisplayName(message.getSummary());
                    //卡片url处理
                    weexCardMsg.setWxTplUrl(JSON.parseObject(cardConfig).getString("weexUrl"));
                    //卡片参数处理
                    weexCardMsg.setWxOpt(cardConfig);
                }
            }
        }
        // The method always returns the instance it was given, whether or not a rewrite took
        // place.
        return message;
    }
}
