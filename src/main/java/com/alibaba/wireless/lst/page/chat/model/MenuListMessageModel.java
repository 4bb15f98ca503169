/*
 * Message carrying a list of menu entries on top of the inherited type.
 */
package com.alibaba.wireless.lst.page.chat.model;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class MenuListMessageModel extends BaseMessageModel{

    public List<MenuItemModel> menuList;


}
