/*
 * Holds one category entry: its raw key-value data, two values read out of that map (an OpenPoint
 * component name and an action URL), an optional context object and a list of child entries.
 * setData replaces the map and derives both values again, and the map constructor goes through
 * setData so both ways of building keep them in step.
 */
package com.taobao.message.chat.component.category.model;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.NodeDataProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryModel implements NodeDataProvider.INeedContentNode {

    /**
     * 组件名的key
     */
    public static final String KEY_COMP = "ext.componentName";

    /**
     * 打开会话的actionUrl
     */
    public static final String KEY_ACTION = "view.actionUrl";

    /**
     * 参数Object,对应key:@param
     */
    public Object context;

    @NonNull
    public Map<String, Object> data = new HashMap<>();

    /**
     * OpenPoint 名
     */
    public String component = "component.message.category.conversation";

    public String actionUrl;

    public List<CategoryModel> categoryModels = new ArrayList<>();


    public CategoryModel() {
    }


    @Override
    @JSONField(serialize = false)
    public ContentNode getContentNode() {
        // Casts context on each call, so it returns null while context is null and throws
        // ClassCastException if context holds anything other than a ContentNode; the getter is
        // left out of JSON serialization.
        return (ContentNode)context;
    }

    @NonNull
    public Map<String, Object> getData() {
        return data;
    }

    public void setData(@NonNull Map<String, Object> data) {
        // A null map is ignored, and data, component and actionUrl keep their current values.
        if (data == null) {
            return;
        }
        this.data = data;
        // Both derived fields are recomputed from the new map on every call; the dotted keys are
        // looked up as single literal map keys, not as nested paths.
        component = ObjectUtil.toString(data.get(KEY_COMP), "component.message.category.conversation");
        actionUrl = ObjectUtil.toString(data.get(KEY_ACTION), null);
    }



    public CategoryModel(@NonNull Map<String, Object> data) {
        setData(data);
    }

}
