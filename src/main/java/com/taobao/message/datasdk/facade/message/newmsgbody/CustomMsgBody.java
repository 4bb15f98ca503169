package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/** Custom message (type 109): a header with its summary and the custom sub-type of the message. */
public class CustomMsgBody extends BaseMsgBody {

    public CustomMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public Header getHeader() {
        Map<String, Object> map = getMap(originData, "header");
        if (map == null) {
            return null;
        }
        Header header = new Header();
        header.summary = getString(map, "summary");
        return header;
    }

    public int getCustomType() {
        return getInt(originData, "customType");
    }

    public static class Header {
        public String summary;
    }
}
