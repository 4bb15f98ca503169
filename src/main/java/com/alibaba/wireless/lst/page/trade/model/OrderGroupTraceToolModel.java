/*
 * A trace-tool entry: business type, coloured title and description, a long end time and a link.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class OrderGroupTraceToolModel {
    public String bizType;
    public String title;
    public String titleColor;
    public String desc;
    public String descColor;
    public long endTime;
    public String url;

}
