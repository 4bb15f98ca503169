package com.taobao.message.zhouyi.databinding.sync;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.model.ValueXPath;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;
import com.taobao.message.zhouyi.databinding.support.model.ExpressParser;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.List;
import java.util.Map;

/**
 * Reads a bound attribute's value: an xpath that starts with "$" is read from the view model (its
 * first part names the field, the rest walks into maps, lists, bound objects and plain objects:
 * "$user.name", "$items[0]"); any other text is the value itself.
 */
public class AttributeUtil {

    public static Object getAttrValue(String xpath, IViewModel iViewModel) {
        if (xpath == null) {
            return null;
        }
        if (!new ValueXPath(xpath).isNeedParse()) {
            return xpath;
        }
        String[] paths = new ValueXPath(xpath).paths();
        if (iViewModel == null || paths == null || paths.length == 0) {
            return null;
        }
        IObserableField field = iViewModel.getValue(paths[0]);
        Object value = field == null ? null : field.get();
        for (int i = 1; i < paths.length && value != null; i++) {
            value = unwrap(child(value, paths[i]));
        }
        return unwrap(value);
    }

    public static Object getAttrValue(String attr, AttributeEvent attributeEvent, IViewModel iViewModel) {
        if (attributeEvent == null) {
            return null;
        }
        return getAttrValue(attributeEvent.getValueXPath(attr), iViewModel);
    }

    /** The id of a layout named "name", "layout/name" or "@layout/name" in the app's resources (0 if none). */
    public static int getLayoutId(String layoutName, Context context) {
        if (TextUtils.isEmpty(layoutName) || context == null) {
            return 0;
        }
        String name = layoutName.substring(layoutName.lastIndexOf('/') + 1);
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    private static Object unwrap(Object value) {
        return value instanceof IObserableField ? ((IObserableField) value).get() : value;
    }

    private static Object child(Object target, String key) {
        if (target instanceof ViewModelPOJO) {
            IObserableField field = ((ViewModelPOJO) target).getObFields().get("$" + key);
            return field == null ? null : field.get();
        }
        if (target instanceof Map || target instanceof List) {
            try {
                return ExpressParser.getValue(key, target);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        IObserableField field = POJOBuilder.build(target).getObFields().get("$" + key);
        return field == null ? null : field.get();
    }
}
