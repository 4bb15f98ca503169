/*
 * Shortcut prompt data. Of its fields, the views here read only title and img.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class ShortCutModel {
    //标题
    public String title;
    public String type;
    //图片
    public String img;
    //跳转链接
    public String url;
    //开始时间
    public String beginTime;
    //结束时间
    public String endTime;
}
