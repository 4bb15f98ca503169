package com.taobao.message.zhouyi.databinding.util;

import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.OBField;
import com.taobao.message.zhouyi.databinding.support.ViewModelPOJO;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Builds the observable fields of a data model: each field of the model (each entry of a map
 * model) under "$" + its name, the model's own observable fields as they are, any other value in
 * a new field.
 */
public class POJOBuilder {

    public static ViewModelPOJO build(Object pojo) {
        ViewModelPOJO viewModelPOJO = new ViewModelPOJO(pojo);
        if (pojo == null) {
            return viewModelPOJO;
        }
        if (pojo instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) pojo).entrySet()) {
                put(viewModelPOJO, String.valueOf(entry.getKey()), entry.getValue());
            }
            return viewModelPOJO;
        }
        for (Class<?> type = pojo.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || viewModelPOJO.containField(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    put(viewModelPOJO, field.getName(), field.get(pojo));
                } catch (IllegalAccessException | RuntimeException e) {
                    // a field that cannot be read is left out
                }
            }
        }
        return viewModelPOJO;
    }

    private static void put(ViewModelPOJO viewModelPOJO, String name, Object value) {
        viewModelPOJO.put("$" + name, value instanceof IObserableField ? (IObserableField) value : new OBField<>(value));
    }
}
