package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/**
 * Template (card) message (types 503 and 129): a header with the card's title and summary and
 * the template, its id and its data (a JSON string).
 */
public class TemplateMsgBody extends BaseMsgBody {

    public TemplateMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public Header getHeader() {
        Map<String, Object> map = getMap(originData, "header");
        if (map == null) {
            return null;
        }
        Header header = new Header();
        header.title = getString(map, "title");
        header.summary = getString(map, "summary");
        return header;
    }

    public Template getTemplate() {
        Map<String, Object> map = getMap(originData, "template");
        Template template = new Template();
        if (map != null) {
            template.id = getInt(map, "id");
            template.data = getString(map, "data");
        }
        return template;
    }

    public static class Header {
        public String title;
        public String summary;
    }

    public static class Template {
        public int id;
        public String data;
    }
}
