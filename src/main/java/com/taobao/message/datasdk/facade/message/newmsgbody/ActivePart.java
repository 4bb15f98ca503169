package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.io.Serializable;

/** A span of a system message's text (from index, length characters) shown in a colour and opening url. */
public class ActivePart implements Serializable {
    public int index;
    public int length;
    public int color;
    public String url;
}
