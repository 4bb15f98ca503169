package com.taobao.android.dinamic.dinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.android.dinamic.model.DinamicProperty;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Stand-in for Dinamic's view constructor base (com.taobao.android.dinamic): makes the view of a
 * template tag, splits the tag's attributes into fixed values and "@..." / "$..." expressions,
 * and sets attribute values through the subclass methods marked with DinamicAttr.
 */
public abstract class DinamicViewAdvancedConstructor {

    public abstract View initializeView(String name, Context context, AttributeSet attributeSet);

    public DinamicProperty handleAttributeSet(AttributeSet attrs) {
        DinamicProperty property = new DinamicProperty();
        if (attrs == null) {
            return property;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if (value != null && (value.startsWith("@") || value.startsWith("$"))) {
                property.dinamicProperty.put(name, value);
            } else {
                property.fixedProperty.put(name, value);
            }
        }
        return property;
    }

    /** Calls each DinamicAttr method whose attributes are all in the map, with their values. */
    public void setAttributes(View view, Map<String, Object> values) {
        for (Method m : getClass().getMethods()) {
            DinamicAttr attr = m.getAnnotation(DinamicAttr.class);
            if (attr == null || m.getParameterTypes().length != attr.attrSet().length + 1) {
                continue;
            }
            Object[] args = new Object[attr.attrSet().length + 1];
            args[0] = view;
            boolean all = true;
            for (int i = 0; i < attr.attrSet().length; i++) {
                if (!values.containsKey(attr.attrSet()[i])) {
                    all = false;
                    break;
                }
                args[i + 1] = values.get(attr.attrSet()[i]);
            }
            if (!all || !m.getParameterTypes()[0].isInstance(view)) {
                continue;
            }
            try {
                m.invoke(this, args);
            } catch (Exception ignored) {
                // an attribute value of the wrong type leaves the view as it was
            }
        }
    }
}
