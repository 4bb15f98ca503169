/*
 * Message carrying a list of keyword prompts on top of the inherited type.
 */
package com.alibaba.wireless.lst.page.chat.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class PromptListMessageModel extends BaseMessageModel {

    public List<PromptItemModel> promptList;

}
