/*
 * One menu entry with id, image, label, type and action URL; MenuItem shows the image and label.
 */
package com.alibaba.wireless.lst.page.chat.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class MenuItemModel {

    public String id;
    public String image;
    public String label;
    public String type;
    public String actionUrl;
}
