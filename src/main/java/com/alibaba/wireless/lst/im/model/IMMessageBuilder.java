/*
 * Static helpers that turn caller input into a SendMessageModel for one conversation: a link card
 * with fixed content, a goods share card from OfferParam, and a text message from TextParam. Each
 * fills a message body or JSON object, then wraps its data map with the conversation id, a fixed
 * integer type code and fresh empty maps.
 */
package com.alibaba.wireless.lst.im.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareExtraMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.HashMap;
import java.util.Map;

public class IMMessageBuilder {

    /**
     * The content is built only from constants, so conversationId is the only caller input, and it
     * is passed on unchecked.
     */
    public static SendMessageModel createLinkMessage(String conversationId) {
        JSONObject linkContent = new JSONObject();
        try {
            linkContent.put("title", "test link");
            linkContent.put("subTitle", "subTitle");
            linkContent.put("picUrl", "https://gw.alicdn.com/bao/uploaded/TB1oXrAdYGYBuNjy0FoXXciBFXa-240-240.png");
            linkContent.put("footerIcon", "https://gw.alicdn.com/bao/uploaded/TB12Efsd7KWBuNjy1zjXXcOypXa-39-39.png");
            linkContent.put("footerText", "footerText");
        } catch (JSONException e) {
        }

        // The fourth argument is null here, while createTextMessage passes the message text in
        // that place.
        return new SendMessageModel(conversationId, 114, linkContent, null, new HashMap<String, String>(), new HashMap<String, Object>(), null);
    }

    /**
     * offerParam must be non-null because its fields are read directly, but any of those fields
     * may be null.
     */
    public static SendMessageModel createOfferMessage(OfferParam offerParam, String conversationId) {
        ShareGoodsMsgBody goodsMsgBody = new ShareGoodsMsgBody(new HashMap<String, Object>());
        goodsMsgBody.setItemId(offerParam.offerId);
        goodsMsgBody.setTitle(offerParam.title);
        goodsMsgBody.setPicUrl(offerParam.iconUrl);
        goodsMsgBody.setPrice(offerParam.price);
        // A null or empty buyNum becomes "0", so "" gives "0人付款" and "25" gives "25人付款"; no other
        // value is checked or reformatted.
        String buyNum = TextUtils.isEmpty(offerParam.buyNum) ? "0" : offerParam.buyNum;
        goodsMsgBody.setSubDesc(buyNum + "人付款");
        goodsMsgBody.setStamp(offerParam.stamp);
        goodsMsgBody.setTagImgUrl(offerParam.tagImsgUrl);
        goodsMsgBody.setBtn("喜欢");
        // TextUtils.isEmpty treats null and "" alike, so either one selects the fixed footer label
        // instead of the shop name.
        if (TextUtils.isEmpty(offerParam.shopName)) {
            goodsMsgBody.setFooterIcon("https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
            goodsMsgBody.setFooterText("宝贝");
        } else {
            goodsMsgBody.setFooterIcon("https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
            goodsMsgBody.setFooterText(offerParam.shopName);
        }
        goodsMsgBody.setExtShareId(offerParam.shareId);
        // The $sessionViewId and $msgCode placeholders are left unfilled in this string.
        goodsMsgBody.setBtnAction("wangx://mtop/request?data={\"api\":\"mtop.taobao.amp2.im.msgAction\",\"v\":\"1.0\",\"needecode\":true,\"needsession\":true," +
                "\"params\":{\"sessionViewId\":\"$sessionViewId\",\"msgCode\":\"$msgCode\",\"map\":{\"op\":\"like\"}}}");
        goodsMsgBody.setActionUrl(offerParam.actionUrl);
        // shareId goes into ext as well as the extShareId setter, so both places carry the same
        // value.
        Map<String, Object> ext = new HashMap<>();
        ext.put("shareId", offerParam.shareId);
        ext.put("msg_uncount", "1");
        goodsMsgBody.setExt(ext);
        // The body's origin data map, which the setters above filled, is the content that is sent.
        return new SendMessageModel(conversationId, 111, goodsMsgBody.getOriginData(), null, new HashMap<String, String>(), new HashMap<String, Object>(), null);
    }


    /**
     * textParam must be non-null; its text, urls, at-user ids and quote are copied into the body
     * as they are.
     */
    public static SendMessageModel createTextMessage(TextParam textParam, String conversationId) {
        TextMsgBody textMsgBody = new TextMsgBody(new HashMap<String, Object>());
        textMsgBody.setText(textParam.getText());
        textMsgBody.setUrls(textParam.getUrls());
        textMsgBody.setAtUserIds(textParam.getAtUserIds());
        textMsgBody.setQt(textParam.getQuote());
        return new SendMessageModel(conversationId, 101, textMsgBody.getOriginData(), textParam.getText(), new HashMap<String, String>(), new HashMap<String, Object>(), null);
    }

    /**
     * Adds subtitle and footer fields to the share body, matching the keys createLinkMessage
     * writes by hand.
     */
    public static class LinkMsgBody extends ShareExtraMsgBody {
        public String subTitle;
        public String footerIcon;
        public String footerText;
    }

    /**
     * Input for createOfferMessage. Only buyNum and shopName get a fallback when empty; the other
     * fields are set on the body as given.
     */
    public static class OfferParam {
        public String offerId;
        public String title;
        public String iconUrl;
        public String price;
        public String buyNum;
        public String stamp;
        public String tagImsgUrl;
        public String shopName;
        public String shareId;
        public String actionUrl;
    }


}
