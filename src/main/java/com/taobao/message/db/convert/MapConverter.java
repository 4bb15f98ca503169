package com.taobao.message.db.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a map column of the message database as one JSON text.
 */
public class MapConverter<V> implements PropertyConverter<Map<String, V>, String> {

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, V> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        JSONObject json = JSON.parseObject(databaseValue);
        if (json == null) {
            return null;
        }
        Map<String, V> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            map.put(entry.getKey(), (V) entry.getValue());
        }
        return map;
    }

    @Override
    public String convertToDatabaseValue(Map<String, V> entityProperty) {
        return entityProperty == null ? null : JSON.toJSONString(entityProperty);
    }
}
