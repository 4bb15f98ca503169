package com.taobao.message.chat.component.messageflow.view.extend.official.common.data;

/**
 * One row of an official card's list: its picture, its text with an optional tip before it, and
 * the url the row opens.
 */
public class OfficialFeedDataObject {
    public String pic;
    public String text;
    public String tip;
    public String url;
}
