/*
 * Tagged union for values passed to and from scripts: type selects which field holds the payload,
 * and the other fields keep their defaults. JSON values also keep their text in stringVal, so
 * toString can return that text for strings, objects and arrays alike. Passing null to a
 * constructor for a string, object or array gives TYPE_NONE.
 */
package com.alibaba.wireless.lst.tinyscript;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 方法调用返回值
 * TinyScript只支持限定的类型返回，别的类型一律返回空
 */
public class Value {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_INT = 0;
    public static final int TYPE_FLOAT = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_JSON = 3;
    public static final int TYPE_BOOL = 4;
    public static final int TYPE_JSON_ARRAY = 5;
    public static final int TYPE_CLOSURE = 6;

    /**
     * One of the TYPE_ constants; read only the field that matches it.
     */
    public int type;

    public long intVal;
    public double floatVal;
    public String stringVal;
    public JSONObject jsonVal;
    public JSONArray jsonArray;
    public boolean boolVal;
    public String closureId;

    public Value() {
        type = TYPE_NONE;
    }

    /**
     * int and long inputs both become TYPE_INT, stored in the long field.
     */
    public Value(int intVal) {
        type = TYPE_INT;
        this.intVal = intVal;
    }

    public Value(long intVal) {
        type = TYPE_INT;
        this.intVal = intVal;
    }

    public Value(double floatVal) {
        type = TYPE_FLOAT;
        this.floatVal = floatVal;
    }

    public Value(String stringVal) {
        if (stringVal != null) {
            type = TYPE_STRING;
            this.stringVal = stringVal;
        } else {
            type = TYPE_NONE;
        }
    }

    public Value(JSONObject jsonVal) {
        if (jsonVal != null) {
            type = TYPE_JSON;
            this.jsonVal = jsonVal;
            stringVal = jsonVal.toJSONString();
        } else {
            type = TYPE_NONE;
        }
    }

    public Value(JSONArray jsonArray) {
        if (jsonArray != null) {
            type = TYPE_JSON_ARRAY;
            this.jsonArray = jsonArray;
            stringVal = jsonArray.toJSONString();
        } else {
            type = TYPE_NONE;
        }
    }

    public Value(boolean boolVal) {
        type = TYPE_BOOL;
        this.boolVal = boolVal;
    }

    /**
     * t: 0 字符串, 1 JSON, 2 闭包
     */
    public Value(String stringVal, int t) {
        // t 0 keeps the text as a string. With t 1 the text is parsed as JSON and kept as is in
        // stringVal; text that parses to neither an object nor an array, such as a bare number,
        // gives TYPE_NONE. With t 2 the text is stored as a closure id.
        if (t == 0) {
            type = TYPE_STRING;
            this.stringVal = stringVal;
        } else if (t == 1) {
            Object val = JSON.parse(stringVal);
            if (val instanceof JSONObject) {
                type = TYPE_JSON;
                this.jsonVal = (JSONObject) val;
            } else if (val instanceof JSONArray) {
                type = TYPE_JSON_ARRAY;
                this.jsonArray = (JSONArray) val;

            } else {
                type = TYPE_NONE;
            }
            this.stringVal = stringVal;
        } else if (t == 2) {
            type = TYPE_CLOSURE;
            closureId = stringVal;
        }
    }

    @Override
    public String toString() {

        // Closures print as their id, and TYPE_NONE or any unlisted type prints "null".
        switch (type) {
            case TYPE_NONE:
                return "null";
            case TYPE_INT:
                return String.valueOf(intVal);
            case TYPE_FLOAT:
                return String.valueOf(floatVal);
            case TYPE_STRING:
            case TYPE_JSON:
            case TYPE_JSON_ARRAY:
                return stringVal;
            case TYPE_BOOL:
                return String.valueOf(boolVal);
            case TYPE_CLOSURE:
                return closureId;
        }

        return "null";
    }
}
