// Stand-in for fastjson's com.alibaba.fastjson.TypeReference (Alibaba fastjson): captures a generic
// type from an anonymous subclass, for JSON.parseObject(text, new TypeReference<X<Y>>(){}).
package com.alibaba.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {
    protected final Type type;

    protected TypeReference() {
        Type superClass = getClass().getGenericSuperclass();
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
