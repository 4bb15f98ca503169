package com.taobao.message.datasdk.ext.model;

import java.io.Serializable;

/** A goods item recognised in a message's link: its item id, and whether it is no longer on sale. */
public class Goods implements Serializable {
    public String id;
    public boolean isExpired;
}
