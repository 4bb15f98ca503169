/*
 * Turns an arbitrary request object into an MtopRequest by reflection. buildRequest copies the
 * control fields API_NAME, VERSION, NEED_ECODE and NEED_SESSION into request settings. It gathers
 * the remaining fields, and a Map's entries, into a string map and serializes that map as a JSON
 * object for the data. Strings are stored as they are and other values through fastjson.
 * Reflection and serialization errors are logged and the entry is dropped rather than thrown.
 */
package net.misalin;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.MtopRequest;

public class ReflectUtil2 {

    /**
     * Always returns a new request. A null input gives a request with no API name and no data set.
     */
    public static MtopRequest buildRequest(Object request) {

        MtopRequest mkbRequest = new MtopRequest();

        if (request != null) {
            fillRequest(mkbRequest, request);
            Map<String, String> map = toStringMap(request);
            String dataParams = mapToDataString(map);
            mkbRequest.setData(dataParams);
            mkbRequest.dataParams = map;
        }
        return mkbRequest;
    }


    /**
     * A NEED_SESSION field that is present and non-null must hold a Boolean, since its value is
     * cast.
     */
    public static boolean needSession(Object requestDO) {
        boolean sessionFlag = false;
        Object flagObj = getFieldValue("NEED_SESSION", requestDO);
        if (flagObj != null) {
            sessionFlag = (Boolean) flagObj;
        }
        return sessionFlag;
    }

    /**
     * Keys and values are quoted with JSON.toJSONString and joined with commas. For {a="1", b="x"}
     * the output is {"a":"1","b":"x"}, in map iteration order. A non-String field already stored
     * as "5" becomes the string "\"5\"". A null or empty map gives "{}".
     */
    public static String mapToDataString(Map<String, String> dataParams) {
        //{'key':'value','key':'value'}
        StringBuilder dataParamsJson = new StringBuilder("{");
        if (dataParams != null && dataParams.size() > 0) {
            StringBuilder vs = new StringBuilder();
            int size = dataParams.size();
            Iterator<Map.Entry<String, String>> itet = dataParams.entrySet().iterator();
            for (; size > 0 && itet.hasNext(); size--) {
                Map.Entry<String, String> en = itet.next();
                String key = en.getKey();
                String value = en.getValue();

                // An entry with a null key or null value is left out.
                if (key != null && value != null) {
                    StringBuilder sb = new StringBuilder();
                    try {
                        sb.append(JSON.toJSONString(key)).append(":");
                        sb.append(JSON.toJSONString(value)).append(",");
                        vs.append(sb);
                    } catch (Exception e) {
                        TBSdkLog.e("mtopsdk.ReflectUtil", "[converMapToDataStr] convert key=" + key + ",value=" + value + " to dataStr error ---" + e.toString());
                    }
                }
            }

            String dataStr = vs.toString();
            int index = dataStr.length();
            // Drops the trailing comma. If nothing was appended, the string is empty and only the
            // braces remain.
            if (index > 1) {
                dataParamsJson.append(dataStr.substring(0, index - 1));
            }
        }
        dataParamsJson.append("}");
        return dataParamsJson.toString();
    }

    public static Map<String, String> toStringMap(Object request) {
        if (request == null) {
            return new HashMap<String, String>();
        }
        Class<?> requestClazz = request.getClass();
        return reflectParams(request, requestClazz);
    }

    /**
     * Sets precedence by order. Declared fields of this class, of any visibility, come first.
     * Public fields, including inherited ones, are added next only under new names. A Map's
     * entries come last, also only under new names.
     */
    public static Map<String, String> reflectParams(Object request, Class<?> requestClazz) {

        HashMap<String, String> map = new HashMap<String, String>();
        Field[] currentClassFileds = requestClazz.getDeclaredFields();
        collectFields(request, currentClassFileds, map, false);

        //获取父类及父类的父类等的字段属
        Field[] extendsClassFileds = requestClazz.getFields();
        collectFields(request, extendsClassFileds, map, true);

        if (request instanceof Map) {
            putMapParams((Map) request, map);
        }
        return map;
    }

    /**
     * Entries with null values are skipped. Keys are converted with toString, and a key already in
     * the map keeps its earlier value.
     */
    public static void putMapParams(Map biz, HashMap<String, String> mapFileds) {
        Iterator itet = biz.keySet().iterator();
        String key;
        while (itet.hasNext()) {
            Object rawKey = itet.next();
            Object value = biz.get(rawKey);
            if(value == null)
               continue;
            key = rawKey.toString();
            if (isSkippedField(key, mapFileds, true)) {
                continue;
            }
            try {
                if (value instanceof String) {
                    mapFileds.put(key, value.toString());
                } else {
                    mapFileds.put(key, JSON.toJSONString(value));
                }
            } catch (Throwable e) {
                TBSdkLog.e("mtopsdk.ReflectUtil", "transform biz param to json string error.---" + e.toString());
            }
        }
    }

    /**
     * When existsPreference is true, names already in the map are skipped rather than overwritten.
     */
    public static void collectFields(Object request, Field[] fields, HashMap<String, String> map, boolean existsPreference) {
        if (fields == null || fields.length == 0)
            return;

        String key = null;
        for (int j = 0; j < fields.length; j++) {
            Object value = null;
            try {
                key = fields[j].getName();
                if (isSkippedField(key, map, existsPreference)) {
                    continue;
                }
                // Needed to read private and protected fields.
                fields[j].setAccessible(true);
                value = fields[j].get(request);
            } catch (Throwable e) {
                TBSdkLog.e("mtopsdk.ReflectUtil", "getRow biz param error through reflection.---" + e.toString());
            }
            try {
                if (value != null) {
                    if (value instanceof String) {
                        map.put(key, value.toString());
                    } else {
                        map.put(key, JSON.toJSONString(value));
                    }
                }
            } catch (Throwable e) {
                TBSdkLog.e("mtopsdk.ReflectUtil", "transform biz param to json string error.---" + e.toString());
            }
        }
    }

    /**
     * Control fields are excluded because fillRequest moves them into request settings, not the
     * data. Names containing "$" are also excluded. serialVersionUID and ORIGINALJSON are matched
     * case-insensitively; the other names must match exactly.
     */
    public static boolean isSkippedField(String fieldName, HashMap<String, String> map, boolean existsPreference) {
        if (fieldName.indexOf("$") != -1) {
            return true;
        }

        if ("API_NAME".equals(fieldName)
                || "VERSION".equals(fieldName)
                || "NEED_ECODE".equals(fieldName)
                || "NEED_SESSION".equals(fieldName)
                || "serialVersionUID".equalsIgnoreCase(fieldName)) {
            return true;
        }

        if ("ORIGINALJSON".equalsIgnoreCase(fieldName)) {
            return true;
        }
        if (existsPreference && map.containsKey(fieldName)) {
            return true;
        }

        return false;
    }

    /**
     * Each setting is applied only when the field is present, and the two flags are only ever set
     * to true, never reset.
     */
    public static void fillRequest(MtopRequest apiReq, Object request) {

        if (request == null) {
            return;
        }

        Object apiNameObj = getFieldValue("API_NAME", request);
        if (apiNameObj != null) {
            apiReq.setApiName(apiNameObj.toString());
        }

        Object versionObj = getFieldValue("VERSION", request);
        if (versionObj != null) {
            apiReq.setVersion(versionObj.toString());
        }

        // fillRequest ecodeFlag
        if (needEcode(request)) {
            apiReq.setNeedEcode(true);
        }

        // fillRequest sessionFlag
        if (needSession(request)) {
            apiReq.setNeedSession(true);
        }
    }


    /**
     * Searches only the runtime class's declared fields, not superclasses. It returns the first
     * field with that name, or null when none matches or reading fails.
     */
    public static Object getFieldValue(String fieldName, Object object) {
        if (object == null || fieldName == null) {
            return null;
        }

        Field[] fields = object.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(object);
                } catch (IllegalArgumentException e) {
                    TBSdkLog.e("mtopsdk.ReflectUtil", e.toString());
                } catch (IllegalAccessException e) {
                    TBSdkLog.e("mtopsdk.ReflectUtil", e.toString());
                }
            }
        }
        return null;
    }

    /**
     * Like needSession, a present non-null NEED_ECODE value must be a Boolean.
     */
    public static boolean needEcode(Object requestDO) {
        boolean ecodeFlag = false;
        Object flagObj = getFieldValue("NEED_ECODE", requestDO);
        if (flagObj != null) {
            ecodeFlag = (Boolean) flagObj;
        }
        return ecodeFlag;
    }
}
