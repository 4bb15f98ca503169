/*
 * Link message carrying a picture, a title, a text and a target link, each as a string.
 */
package com.alibaba.wireless.lst.page.chat.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class LinkedMessageModel extends BaseMessageModel {

    public String linkPic;
    public String linkTitle;
    public String linkText;
    public String link;

}
