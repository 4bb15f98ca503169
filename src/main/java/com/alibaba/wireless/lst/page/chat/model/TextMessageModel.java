/*
 * Text message with its text, a numeric message id and a default text string.
 */
package com.alibaba.wireless.lst.page.chat.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class TextMessageModel extends BaseMessageModel {
    public String text;
    public long messageId;
    public String defaultText;
}
