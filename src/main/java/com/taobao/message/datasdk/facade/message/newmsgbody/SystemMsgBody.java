package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** System tip (type 106): its content and the active parts (spans that open a url) of it. */
public class SystemMsgBody extends BaseMsgBody {

    public SystemMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getContent() {
        return getString(originData, "content");
    }

    public void setContent(String content) {
        originData.put("content", content);
    }

    public void setActiveContent(List<ActivePart> activeParts) {
        if (activeParts == null) {
            originData.remove("activeContent");
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (ActivePart part : activeParts) {
            Map<String, Object> map = new HashMap<>();
            map.put("index", part.index);
            map.put("length", part.length);
            map.put("color", part.color);
            map.put("url", part.url);
            list.add(map);
        }
        originData.put("activeContent", list);
    }
}
