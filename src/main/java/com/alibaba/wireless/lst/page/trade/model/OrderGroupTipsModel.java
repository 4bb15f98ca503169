/*
 * A tip entry: coloured title and description, a link URL and a code.
 */
package com.alibaba.wireless.lst.page.trade.model;

public class OrderGroupTipsModel {

    public String title;
    public String titleColor;
    public String desc;
    public String descColor;

    public String url;
    public String code;
}
