package com.taobao.message.chat.component.category.view.title;

import com.taobao.message.chat.component.category.view.ItemViewObject;

/**
 * A title row of the category list: the head of a group of conversations.
 */
public class TitleViewObject extends ItemViewObject {
}
