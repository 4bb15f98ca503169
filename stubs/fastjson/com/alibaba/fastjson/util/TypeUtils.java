// Stand-in for fastjson's com.alibaba.fastjson.util.TypeUtils (Alibaba fastjson): casting a parsed
// JSON value (map or JSONObject) to a bean.
package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSON;

public class TypeUtils {
    public static <T> T castToJavaBean(Object obj, Class<T> clazz) {
        return JSON.toJavaObject((JSON) JSON.toJSON(obj), clazz);
    }
}
