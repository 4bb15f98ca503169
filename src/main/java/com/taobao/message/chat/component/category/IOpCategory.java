package com.taobao.message.chat.component.category;

import com.taobao.message.chat.component.category.model.CategoryModel;

import java.util.List;

/**
 * The actions on a conversation of the category list.
 */
public interface IOpCategory {

    void remind(String identifier, CategoryModel model, int remindNum);

    void pin(String identifier, CategoryModel model, boolean pin);

    void remove(String identifier, CategoryModel model);

    void setRead(String identifier, CategoryModel model);

    void setRead(String identifier, List<CategoryModel> models);
}
