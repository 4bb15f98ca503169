/*
 * Message model that adds only a url string to the inherited type.
 */
package com.alibaba.wireless.lst.page.chat.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class SecretCodeMessageModel extends BaseMessageModel {
    public String url;
}
