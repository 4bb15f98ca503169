package com.tmall.android.dai.internal.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    public static final String TAG = "JsonUtil";

    /**
     * 将字符串 json 转成 javaBean 实体对象
     * @param json 元数据字符串
     * @param clazz 指定的 javaBean 类型
     * @param <T> 指定类型
     * @return 根据 json 元数据字符串 生成的 javaBean 对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        // Returns null on any parse failure, including Errors, after logging the target class
        // name.
        T t;
        try {
            t = JSON.parseObject(json, clazz);
        } catch (Throwable throwable) {
            t = null;
            LogUtil.logE(TAG, "json can not convert to " + clazz.getName());

        }
        return t;
    }

    /**
     * javaBean 转成 json 字符串
     * @param t 指定的javaBean
     * @param <T> 指定类型
     * @return 转换的json
     */
    public static <T> String toJson(T t) {
        return JSON.toJSONString(t);
    }

    /**
     * Map 转 json 字符串
     * @param map 指定对象
     * @return json 字符串
     */
    public static String toJson(Map<String, ?> map) {
        return JSON.toJSONString(map);
    }

    /**
     * 根据指定类型解析json
     * @param json 元数据json 字符串
     * @param type 指定类型
     * @param <T> 指定类型参数
     * @return 解析出的对象
     */
    public static <T> T fromJson(String json, Type type) {
        // Returns null when parsing throws an Exception; Errors propagate.
        T t;
        try {
            t = JSON.parseObject(json, type);
        } catch (Exception e) {
            t = null;
            LogUtil.logE(TAG, "json can not convert to " + type);
        }
        return t;
    }

    /**
     * 将实体集合对象转换成 json 字符串
     * @param list 实体集合对象
     * @param <T> 指定集合的实体类型
     * @return 转换后的json字符串
     */
    public static <T> String toJson(List<T> list) {
        return JSON.toJSONString(list);
    }
}
