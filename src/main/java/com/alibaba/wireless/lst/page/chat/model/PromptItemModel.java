/*
 * One prompt entry that pairs a keyword with an action URL.
 */
package com.alibaba.wireless.lst.page.chat.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class PromptItemModel {

    public String keyword;
    public String actionUrl;

}
