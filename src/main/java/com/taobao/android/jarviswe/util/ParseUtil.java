/*
 * Lenient parsing helpers that fall back to defaults instead of throwing. They cover integers, a
 * comma-separated key=value argument string, and dotted version strings packed into a comparable
 * long. One also copies a JSONObject's entries into a map.
 */
package com.taobao.android.jarviswe.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ParseUtil {

    public static final String TAG = "ParseUtil";

    public static int parseInt(String number, int defaultValue) {
        if (number == null || number.length() == 0) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            JarvisLog.e(TAG, "error while parsing " + number);
            return defaultValue;
        }
    }

    /**
     * Splits on "=" and treats the text after the last comma of each middle piece as the next key.
     * "a=1,b=2,c=3" splits into a | 1,b | 2,c | 3 and gives {a=1, b=2, c=3}. Values may contain
     * commas ("a=1,2,b=3" gives a="1,2") but not "=". A first piece that contains a comma puts its
     * front part under a null key.
     */
    public static Map<String, String> parseUTargs(String argString) {
        Map<String, String> result = new HashMap<String, String>();
        try {
            if (TextUtils.isEmpty(argString)) {
                return result;
            }
            String[] args = argString.split("=");
            if (args.length == 0) {
                return result;
            }
            int index = 0;
            String name = null;
            int length = args.length;
            for (String arg : args) {
                if (index == length - 1) {
                    result.put(name, arg.trim());
                    break;
                }
                int i = arg.lastIndexOf(",");
                if (i >= 0) {
                    String key = arg.substring(0, i);
                    String value = arg.substring(i + 1);
                    result.put(name, key.trim());
                    name = value.trim();
                } else {
                    if (index == 0) {
                        name = arg.trim();
                    } else {
                        if (index != 0) {
                            result.put(name, arg.trim());
                        }
                    }
                }
                index += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将版本号字符串按 "." 拆分，各段按位移合并为 Long 类型
     */
    public static long parseVersionToLong(String str, int defaultNumber) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        String[] s = str.split("\\.");
        long[] num = new long[5];
        if (s == null) {
            return 0;
        }
        for (int i = 0; i < s.length && i < num.length; i++) {
            num[i] = parseInt(s[i], defaultNumber);
        }
        // "1.2.3" becomes 1<<56 | 2<<48 | 3<<32. Missing segments are 0, and segments past the
        // fifth are ignored. Versions compare in order only while each segment fits below the next
        // segment's shift.
        return (num[0] << 56 | num[1] << 48 | num[2] << 32 | num[3] << 8 | num[4]);
    }

    /**
     * 将 JSONObject 的键值放入 Map
     */
    public static void putJSONObjectToMap(JSONObject json, Map params) {
        // A null json leaves the map untouched. Values go in as the raw objects from opt, so
        // nested JSONObject or JSONArray values are not flattened.
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.opt(key));
            }
        }
    }

}
