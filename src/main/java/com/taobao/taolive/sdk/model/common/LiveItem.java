package com.taobao.taolive.sdk.model.common;

/** A goods item shown in the room. */
public class LiveItem {
    public String itemId;
    public String itemName;
    public String itemPic;
}
