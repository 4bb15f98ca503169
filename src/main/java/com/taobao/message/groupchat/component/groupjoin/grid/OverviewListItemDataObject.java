package com.taobao.message.groupchat.component.groupjoin.grid;

/**
 * One cell of the member grid: type 2 is a member (avatar and name), type 1 an operation button
 * (its id, text, spoken description and whether it can be pressed).
 */
public class OverviewListItemDataObject {
    public int type;
    public int id;
    public String headUrl;
    public String content;
    public String description;
    public boolean isValid = true;
    public Object data;
}
