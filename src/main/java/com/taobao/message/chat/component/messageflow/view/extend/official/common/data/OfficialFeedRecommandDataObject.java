package com.taobao.message.chat.component.messageflow.view.extend.official.common.data;

/**
 * A recommended item shown on an official card: title, tip title, image and the url it opens.
 */
public class OfficialFeedRecommandDataObject {
    public String title;
    public String tipTitle;
    public String imageUrl;
    public String actionUrl;
}
