package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.List;
import java.util.Map;

/** Text message (type 101): the text, its links, the users it mentions and the quoted message. */
public class TextMsgBody extends BaseMsgBody {

    public TextMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public TextMsgBody(Map<String, Object> originData, Map<String, Object> localData) {
        super(originData, localData);
    }

    public String getText() {
        return getString(originData, "text");
    }

    public void setText(String text) {
        originData.put("text", text);
    }

    public List<String> getUrls() {
        return getList(originData, "urls");
    }

    public void setUrls(List<String> urls) {
        originData.put("urls", urls);
    }

    public List<String> getAtUserIds() {
        return getList(originData, "atUserIds");
    }

    public void setAtUserIds(List<String> atUserIds) {
        originData.put("atUserIds", atUserIds);
    }

    public Quote getQt() {
        Object qt = originData.get("qt");
        if (qt instanceof Quote) {
            return (Quote) qt;
        }
        Map<String, Object> map = getMap(originData, "qt");
        return map == null ? null : Quote.fromMap(map);
    }

    public void setQt(Quote qt) {
        if (qt == null) {
            originData.remove("qt");
        } else {
            originData.put("qt", qt.toMap());
        }
    }
}
