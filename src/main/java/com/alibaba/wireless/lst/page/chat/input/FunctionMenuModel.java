/*
 * Plain data holder for one function menu entry: id, image, type, label and action URL.
 */
package com.alibaba.wireless.lst.page.chat.input;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class FunctionMenuModel {
    public String id;
    public String image;
    public String type;
    public String label;
    public String actionUrl;
}
