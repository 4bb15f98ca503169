package com.taobao.message.chat.component.messageflow.view.extend.template.model;

/**
 * The content of a template card message (type 503, the flow item "component.message.flowItem.template"):
 * the type that CardUtil reads such a message's view object as. It carries the message's template
 * (its id and data) with what the template store (ITemplateSyncService) holds of that template (its
 * stored data, layout and layout style), and the header's title and summary.
 */
public class FlexTemplate {
    public int templateId;
    /**
     * The card's own data, the message template's "data" (a JSON string).
     */
    public String data;
    /**
     * The template as the store holds it (a JSON string).
     */
    public String templateData;
    public String layoutId;
    public String layoutStyle;
    public String title;
    public String summary;
}
