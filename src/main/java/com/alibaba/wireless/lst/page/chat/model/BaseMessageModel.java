/*
 * Base message model; subclasses add their own fields to this shared type string.
 */
package com.alibaba.wireless.lst.page.chat.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class BaseMessageModel {
    public String type;
}
