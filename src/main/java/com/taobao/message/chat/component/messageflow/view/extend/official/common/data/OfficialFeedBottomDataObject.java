package com.taobao.message.chat.component.messageflow.view.extend.official.common.data;

/**
 * The bottom bar of an official card: a name, its logo and the url it opens.
 */
public class OfficialFeedBottomDataObject {
    public String name;
    public String logo;
    public String actionUrl;
}
